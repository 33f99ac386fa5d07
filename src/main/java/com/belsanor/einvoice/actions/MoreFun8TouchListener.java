package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun7_down on ACTION_DOWN (0) and n_fun7 on ACTION_UP (1). Returning false keeps click
 * handling going.
 */
class MoreFun8TouchListener implements View.OnTouchListener {

	MoreFun8TouchListener(
			MoreActionPopup moreactionpopup) {
		this.popup = moreactionpopup;
	}
	final MoreActionPopup popup;

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == 0)
			popup.fun8Button
					.setBackgroundResource(R.drawable.n_fun7_down);
		else if (event.getAction() == 1) {
			popup.fun8Button
					.setBackgroundResource(R.drawable.n_fun7);
		}
		return false;
	}
}
