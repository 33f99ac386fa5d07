/*
 * Closes the sales news screen through the static SalesNewDetailActivity.instance when its close
 * button is tapped.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;

class CloseListener implements View.OnClickListener {
	
	final SalesNewDetailCallback detailCallback;
	
	CloseListener(SalesNewDetailCallback detailCallback) {
		this.detailCallback = detailCallback;
	}

	@Override
	public void onClick(View v) {
		SalesNewDetailActivity.instance.finish();
	}

}
