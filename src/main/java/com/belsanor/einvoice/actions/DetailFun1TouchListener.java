package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * 發票詳細內容：捐贈
 */
class DetailFun1TouchListener implements View.OnTouchListener {
	DetailFun1TouchListener(DetailActionPopup parent) {
		this.popup = parent;
	}

	final DetailActionPopup popup;

	/**
	 * Shows n_funde4_down on ACTION_DOWN (0) and n_funde4 on ACTION_UP (1). Returning false lets
	 * onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == 0)
			this.popup.fun1View
					.setImageResource(R.drawable.n_funde4_down);
		else if (event.getAction() == 1) {
			this.popup.fun1View
					.setImageResource(R.drawable.n_funde4);
		}
		return false;
	}
}
