package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * 發票詳細內容
 */
class DetailFun2TouchListener implements View.OnTouchListener {
	DetailFun2TouchListener(DetailActionPopup detailactionpopup) {
		this.popup = detailactionpopup;
    }

    final DetailActionPopup popup;

	/**
	 * Shows n_funde5_down on ACTION_DOWN (0) and n_funde5 on ACTION_UP (1). Returning false lets
	 * onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == 0) {
			this.popup.fun2View
					.setImageResource(R.drawable.n_funde5_down);
		} else if (event.getAction() == 1) {
			this.popup.fun2View
					.setImageResource(R.drawable.n_funde5);
		}
		return false;
	}
}
