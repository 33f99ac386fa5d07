/*
 * Loads a picture from a URL into an image view on a background thread, starting as soon as it is
 * constructed.
 */
package com.dorrirel.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the placeholder, then the picture downloaded from the URL.
 */
class ImageLoader extends AsyncTask<String, Void, Bitmap> {
	final ImageView imageView;

	ImageLoader(ImageView imageView, String url, int placeholderId) {
		this.imageView = imageView;
		imageView.setImageResource(placeholderId);
		// Because execute runs in the constructor, each instance loads exactly once, and it must
		// be created on the main thread.
		execute(url);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap, from a failed download or undecodable data, leaves the placeholder
		// showing.
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
