package com.belsanor.einvoice.calendar;

import android.view.View;

import com.belsanor.einvoice.AppLog;

import org.json.JSONObject;

/**
 * Logs the adapter's whole data, then opens the tapped invoice through the calendar view.
 */
class DateClickListener implements View.OnClickListener{

	final JSONObject json;
	final InvoiceListAdapter adapter;
	DateClickListener(InvoiceListAdapter adapter, JSONObject json){this.adapter = adapter; this.json = json;}
	@Override
	public void onClick(View v) {
		AppLog.log("CalendarListAdapter", "onclick json="+String.valueOf(adapter.data));
		adapter.calendarView.openInvoice(json);
	}

}
