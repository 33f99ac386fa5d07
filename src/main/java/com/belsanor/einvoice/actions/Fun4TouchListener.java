/*
 * Swaps the popup's fun4 button to its pressed drawable on touch down and back to the normal
 * drawable on touch up.
 */
package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

class Fun4TouchListener implements View.OnTouchListener {
	final QuickActionPopup2 panel;

	Fun4TouchListener(QuickActionPopup2 panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			panel.fun4Button.setBackgroundResource(R.drawable.n_fun4_down);
		} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
			panel.fun4Button.setBackgroundResource(R.drawable.n_fun4);
		}
		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}

}
