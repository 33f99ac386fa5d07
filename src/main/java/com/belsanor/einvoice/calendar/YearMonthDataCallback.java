/*
 * Stores the selected month's range data in the shared adapter; it neither redraws nor calls
 * notifyDataSetChanged.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class YearMonthDataCallback implements JsonCallback2 {
	final YearView yearView;

	YearMonthDataCallback(YearView yearView) {
		this.yearView = yearView;
	}

	public void onResult(JSONObject json) {
		yearView.parent.adapter.setData(json);
	}
}
