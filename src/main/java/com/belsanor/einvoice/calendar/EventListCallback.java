/*
 * Turns the sales-news response into up to two panel sections, one for the "s" array and then one
 * for "fs"; each has its own try, so a malformed array skips only its own section.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventListCallback implements JsonCallback2{

	final InvoiceListPanel panel;
	EventListCallback(InvoiceListPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void onResult(JSONObject json) {
		if(json.has("s")){
			
			try {
				JSONArray array = json.getJSONArray("s");
				panel.addEventSection("目前的活動", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if(json.has("fs")){
			try {
				JSONArray array = json.getJSONArray("fs");
				panel.addEventSection("即將開始的活動", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
