package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * 發票詳細內容：捐贈
 */
class DetailFun1TouchListener implements View.OnTouchListener {
	DetailFun1TouchListener(DetailActionPopup popup) {
		this.popup = popup;
	}

	final DetailActionPopup popup;

	/**
	 * Shows n_funde4_down on ACTION_DOWN and n_funde4 on ACTION_UP. Returning false lets
	 * onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.popup.fun1View
					.setImageResource(R.drawable.n_funde4_down);
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.popup.fun1View
					.setImageResource(R.drawable.n_funde4);
		}
		return false;
	}
}
