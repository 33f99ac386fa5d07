/*
 * Empties all three manual input fields whenever the first field is touched. Returning false
 * leaves the touch unconsumed, so the field still receives it.
 */
package com.belsanor.einvoice;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ManualInputClearListener implements View.OnTouchListener {
	final LotteryView lotteryView;
	final EditText firstInput,secondInput,thirdInput;
	ManualInputClearListener(LotteryView lotteryView,EditText firstInput,EditText secondInput,EditText thirdInput  ){
		this.lotteryView=lotteryView;
		this.firstInput=firstInput;
		this.secondInput=secondInput;
		this.thirdInput=thirdInput;
	}
	@Override
	public boolean onTouch(View v,
			MotionEvent event) {
		// Runs on every touch event, including down, move and up, not just once per tap.
		firstInput.setText("");
		secondInput.setText("");
		thirdInput.setText("");
		return false;
	}			
}
