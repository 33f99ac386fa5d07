/*
 * Camera picture callback whose constructor and onPictureTaken have empty bodies, so the picture
 * is discarded.
 */
package com.dorrirel.activity;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {
	EmptyPictureCallback(CamActivity camActivity) {
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}
}
