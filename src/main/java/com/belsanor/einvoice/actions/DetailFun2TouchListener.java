package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * 發票詳細內容
 */
class DetailFun2TouchListener implements View.OnTouchListener {
	DetailFun2TouchListener(DetailActionPopup popup) {
		this.popup = popup;
    }

    final DetailActionPopup popup;

	/**
	 * Shows n_funde5_down on ACTION_DOWN and n_funde5 on ACTION_UP. Returning false lets
	 * onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.popup.fun2View
					.setImageResource(R.drawable.n_funde5_down);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.popup.fun2View
					.setImageResource(R.drawable.n_funde5);
		}
		return false;
	}
}
