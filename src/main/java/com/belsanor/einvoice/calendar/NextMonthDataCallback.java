/*
 * Applies the data fetched after a next-month tap: the adapter gets it first, then the grid is
 * redrawn with its dots and the list refreshed.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class NextMonthDataCallback implements JsonCallback2 {
	final NextMonthListener nextListener;

	NextMonthDataCallback(NextMonthListener nextListener) {
		this.nextListener = nextListener;
	}

	public void onResult(JSONObject json) {
		nextListener.monthView.parent.adapter.setData(json);
		// 更新月份日曆表
		nextListener.monthView.updateGrid();
		nextListener.monthView.parent.adapter.notifyDataSetChanged();
	}
}
