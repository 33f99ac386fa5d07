package com.dorrirel.activity;

import android.view.View;

/**
 * The colour-effect button: opens the list of effects beside the button.
 */
class TapToFocusListener implements View.OnClickListener {
	final CamActivity camActivity;

	TapToFocusListener(CamActivity camActivity) {
		this.camActivity = camActivity;
	}

	@Override
	public void onClick(View v) {
		camActivity.showColorEffectPopup(v.getLeft(), v.getBottom());
	}
}
