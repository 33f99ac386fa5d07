package com.belsanor.einvoice.actions;

import android.view.animation.Interpolator;

/**
 * Eases the popups' slide-in, passing a little beyond the end before settling.
 */
class PopupInterpolator implements Interpolator {
	final BasePopup popup;

	PopupInterpolator(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public float getInterpolation(float t) {
		float x = t * 1.55f - 1.1f;
		return 1.2f - x * x;
	}
}
