/*
 * Draws the owning list view's pie chart from the price-range request that MonthRangeHandler
 * sends.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class MonthRangeRefreshCallback implements JsonCallback2 {
	
	final MonthRangeHandler parent;

	MonthRangeRefreshCallback(MonthRangeHandler inParent) {
		parent = inParent;
	}

	@Override
	public void onResult(JSONObject json) {
		parent.owner.drawPieChart(json);
	}

}
