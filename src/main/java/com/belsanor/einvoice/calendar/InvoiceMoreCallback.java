/*
 * Handles each later invoice page: it appends the dates and invoices to the adapter, moves the
 * inxString cursor forward and updates hasMore from "size". A missing or unreadable field skips
 * only that step.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceMoreCallback implements JsonCallback2{
	final InvoiceListPanel panel;
	InvoiceMoreCallback(InvoiceListPanel panel){this.panel = panel;}
	@Override
	public void onResult(JSONObject json) {
		
		AppLog.log("CalendarInvoiceList", json.toString());
		if(json.has("datas") && json.has("dates")){				
			panel.adapter.appendData(json);			
		}
		if(json.has("inxString")){
			try {
				panel.inxString = json.getString("inxString");
				AppLog.log("CalendarInvoiceList", "inxString="+panel.inxString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(json.has("size")){
			try {
				panel.hasMore = json.getInt("size")>0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cleared last and unconditionally so the next loadNextPage can go ahead even when this
		// response lacked fields.
		panel.loading = false;
	}

}
