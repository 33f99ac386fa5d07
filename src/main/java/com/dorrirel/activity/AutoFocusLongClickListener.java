/*
 * Starts an autofocus when the camera view is long-pressed, with no callback, and consumes the
 * press.
 */
package com.dorrirel.activity;

import android.view.View;

class AutoFocusLongClickListener implements View.OnLongClickListener {
	final CamActivity camActivity;

	AutoFocusLongClickListener(CamActivity camActivity) {
		this.camActivity = camActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		camActivity.camera.autoFocus(null);
		return true;
	}
}
