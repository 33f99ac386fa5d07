/*
 * Starts a capture on the CamActivity's camera, passing its shutter, raw and JPEG callbacks, which
 * Android calls in that order.
 */
package com.dorrirel.activity;

import android.view.View;

class PictureClickListener implements View.OnClickListener {
	final CamActivity camActivity;

	PictureClickListener(CamActivity camActivity) {
		this.camActivity = camActivity;
	}

	// 拍照
	@Override
	public void onClick(View v) {
		// 將拍照透過可用的cameras回調
		camActivity.camera.takePicture(camActivity.shutterCallback,
				camActivity.rawCallback, camActivity.jpegCallback);
	}
}
