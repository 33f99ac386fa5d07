/*
 * Applies the data fetched after a previous-month tap: the adapter gets it first, then the grid is
 * redrawn with its dots and the list refreshed.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class PrevMonthDataCallback implements JsonCallback2 {
	final PrevMonthListener prevListener;

	PrevMonthDataCallback(PrevMonthListener prevListener) {
		this.prevListener = prevListener;
	}

	public void onResult(JSONObject json) {
		prevListener.monthView.parent.adapter.setData(json);
		// 更新月份日曆表
		prevListener.monthView.updateGrid();
		prevListener.monthView.parent.adapter.notifyDataSetChanged();
	}
}
