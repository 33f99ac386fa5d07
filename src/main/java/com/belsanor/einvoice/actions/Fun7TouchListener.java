/*
 * Swaps a popup button's background to the pressed fun7 drawable on touch down and back to the
 * normal fun7 drawable on touch up.
 */
package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

class Fun7TouchListener implements View.OnTouchListener {
	final QuickActionPopup2 panel;

	Fun7TouchListener(QuickActionPopup2 panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			panel.fun8Button.setBackgroundResource(R.drawable.n_fun7_down);
		} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
			panel.fun8Button.setBackgroundResource(R.drawable.n_fun7);
		}
		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}

}
