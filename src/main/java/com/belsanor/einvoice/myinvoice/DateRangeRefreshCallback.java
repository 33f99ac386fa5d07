/*
 * Receives the second date-range request started by DateRangeSearchHandler and draws the owning
 * list view's pie chart from its response.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class DateRangeRefreshCallback implements JsonCallback2 {

	final DateRangeSearchHandler parent;

	DateRangeRefreshCallback(DateRangeSearchHandler inParent) {
		parent = inParent;
	}
	
	@Override
	public void onResult(JSONObject json) {
		parent.owner.drawPieChart(json);

	}

}
