package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun7_down on ACTION_DOWN and n_fun7 on ACTION_UP. Returning false keeps click
 * handling going.
 */
class MoreFun8TouchListener implements View.OnTouchListener {

	MoreFun8TouchListener(
			MoreActionPopup popup) {
		this.popup = popup;
	}
	final MoreActionPopup popup;

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			popup.fun8Button
					.setBackgroundResource(R.drawable.n_fun7_down);
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			popup.fun8Button
					.setBackgroundResource(R.drawable.n_fun7);
		}
		return false;
	}
}
