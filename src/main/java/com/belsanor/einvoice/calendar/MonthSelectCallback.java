/*
 * Receives a month's data after a day in another month is tapped; setData comes first because
 * updateGrid reads the adapter's data to draw the dots.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class MonthSelectCallback implements JsonCallback2 {
	final MonthView monthView;

	MonthSelectCallback(MonthView monthView) {
		this.monthView = monthView;
	}

	public void onResult(JSONObject json) {
		monthView.parent.adapter.setData(json);
		// 更新月份日曆表
		monthView.updateGrid();
		monthView.parent.adapter.notifyDataSetChanged();
	}
}
