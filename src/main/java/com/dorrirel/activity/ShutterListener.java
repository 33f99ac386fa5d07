/*
 * Camera shutter callback whose onShutter does nothing when the shutter fires.
 */
package com.dorrirel.activity;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
	ShutterListener(CamActivity camActivity) {
	}

	@Override
	public void onShutter() {
	}
}
