/*
 * Moves focus to the next manual entry field once the watched field holds any text, and logs each
 * edit. The `input` field is the field that receives focus, not the field being watched.
 */
package com.belsanor.einvoice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FirstNumberWatcher implements TextWatcher {
	final LotteryView owner;
	final EditText input;
	FirstNumberWatcher(LotteryView owner,EditText input){
		this.owner=owner;
		this.input=input;
	}
	@Override
	public void afterTextChanged(Editable s) {
		if(s.toString().length()==0){
		}else {
			// Any non-empty text moves focus, so one typed character is enough to advance.
			input.requestFocus();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count){
		   AppLog.log("LotteryView",
				   "Manual Lottery"," start="+start+" before="+before+"  count="+count );
	}
}
