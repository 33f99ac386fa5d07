/*
 * Applies the colour effect picked from a popup list to the camera screen's camera, then closes
 * the popup.
 */
package com.dorrirel.activity;

import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;

class ColorEffectItemClickListener implements AdapterView.OnItemClickListener {
	final CamActivity camActivity;
	final String[] items;

	ColorEffectItemClickListener(CamActivity camActivity, String[] items) {
		this.camActivity = camActivity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parameters are read, changed and written back because a changed copy takes effect
		// only through setParameters; items must line up with the list rows by position.
		Camera.Parameters params = camActivity.camera.getParameters();
		params.setColorEffect(items[position]);
		camActivity.camera.setParameters(params);
		camActivity.colorEffectPopup.dismiss();
	}
}
