/*
 * Writes the yearly reply into the twelve month labels, entry i of datas followed by 元 into month
 * i+1.
 */
package com.belsanor.einvoice.calendar;

import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONArray;
import org.json.JSONObject;

class YearDataCallback implements JsonCallback2 {
	final YearView yearView;

	YearDataCallback(YearView yearView) {
		this.yearView = yearView;
	}

	public void onResult(JSONObject json) {
		AppLog.log("CalendarYear", "JSON=" + json.toString());
		if (json.has("datas")) {
			try {
				JSONArray datas = json.getJSONArray("datas");
				// If datas holds fewer than twelve entries, getString throws and is printed, and
				// the labels not yet reached keep their text.
				for (int i = 0; i < yearView.monthIds.length; i++) {
					((TextView) yearView.view.findViewById(yearView.monthIds[i]))
							.setText(datas.getString(i) + "元");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
