/*
 * Opens the full picture for a tapped thumbnail of the gallery screen.
 */
package com.dorrirel.activity;

import android.view.View;
import android.widget.ImageView;

class GalleryClickListener implements View.OnClickListener {
	final MyGalleryActivity activity;
	final ImageView img;

	GalleryClickListener(MyGalleryActivity activity, ImageView img) {
		this.activity = activity;
		this.img = img;
	}

	@Override
	public void onClick(View v) {
		// The thumbnail's tag must hold an Integer index; loadFullImage reads photoIndex, so it is
		// set first.
		activity.photoIndex = (Integer) img.getTag();
		activity.loadFullImage();
	}
}
