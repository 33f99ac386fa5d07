package com.dorrirel.activity;

import android.view.View;

class PictureClickListener implements View.OnClickListener {
	final CamActivity camera;

	PictureClickListener(CamActivity camera) {
		this.camera = camera;
	}

	// 拍照
	@Override
	public void onClick(View v) {
		// 將拍照透過可用的cameras回調
		camera.camera.takePicture(camera.shutterCallback,
				camera.pictureCallback, camera.rawPictureCallback);
	}
}
