/*
 * Routes a tap on a calendar list item by its type string: a sales news item opens by its "h"
 * hash, an invoice opens its detail with the whole object, and an all-invoice item starts a search
 * between its StartDate and EndDate.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ItemClickListener implements View.OnClickListener {

	final CalendarView calendarView;
	final String type;
	final JSONObject json;

	ItemClickListener(CalendarView calendarView, String type, JSONObject json) {
		this.calendarView = calendarView;
		this.type = type;
		this.json = json;
	}

	public void onClick(View v) {
		// type must be non-null; any other value does nothing, and a missing key is only printed.
		if (type.equals("salesnews")) {
			try {
				calendarView.openSalesNews(json.getString("h"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type.equals("invoice")) {
			calendarView.openInvoice(json);
		} else if (type.equals("allinvoice")) {
			AppLog.log("MyCalendarView", "onclick type=allinvoice json="
					+ json.toString());
			try {
				String sDate = json.getString("StartDate");
				String eDate = json.getString("EndDate");
				DroidInvoiceActivity.instance.searchInvoice(sDate, eDate);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
