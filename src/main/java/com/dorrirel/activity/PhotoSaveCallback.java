package com.dorrirel.activity;

import android.graphics.BitmapFactory;
import android.hardware.Camera;

/**
 * Receives the JPEG picture and hands it on to be cropped and uploaded.
 */
class PhotoSaveCallback implements Camera.PictureCallback {
	final CamActivity camActivity;

	PhotoSaveCallback(CamActivity camActivity) {
		this.camActivity = camActivity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		camActivity.processCapturedBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
