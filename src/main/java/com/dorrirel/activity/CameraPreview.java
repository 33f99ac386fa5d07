/*
 * Attaches a camera to a SurfaceView's holder and starts its preview, attaching it again whenever
 * the surface is created, and changes the flash mode through the camera's parameters.
 */
package com.dorrirel.activity;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera's preview on the layout's SurfaceView and sets the flash mode.
 */
class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	final SurfaceHolder holder;
	Camera camera;

	CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	/**
	 * A null camera is only stored, with no preview started; a failure to set the display is
	 * printed, and the preview is started anyway.
	 */
	void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.startPreview();
		}
	}

	/**
	 * Needs a camera set first, since it reads and writes that camera's parameters.
	 */
	void setFlashMode(String mode) {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(mode);
		camera.setParameters(params);
	}

	/**
	 * Left empty: this group has no children of its own to place.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the stored camera again now that the surface exists, for when setCamera ran
		// before the surface was ready.
		setCamera(camera);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
