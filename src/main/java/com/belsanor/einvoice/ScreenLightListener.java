/*
 * Stores or removes the SCREEN_LIGHT config flag as the checkbox changes, then calls reload so
 * PhoneBarcodeView applies the brightness and redraws.
 */
package com.belsanor.einvoice;

import android.widget.CompoundButton;

class ScreenLightListener implements CompoundButton.OnCheckedChangeListener {
	private final PhoneBarcodeView owner;

	ScreenLightListener(PhoneBarcodeView owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			AppLog.setConfig(this.owner.getContext(), "SCREEN_LIGHT", "true");
		} else {
			AppLog.removeConfig(this.owner.getContext(), "SCREEN_LIGHT");
		}
		this.owner.reload();
	}
}
