/*
 * Handles the first invoice page: the response replaces the adapter's data, "inxString" becomes
 * the cursor for the next request, and a positive "size" sets hasMore and asks at once for the
 * next page.
 */
package com.belsanor.einvoice.calendar;

import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceListCallback implements JsonCallback2{
	final InvoiceListPanel panel;
	
	InvoiceListCallback(InvoiceListPanel panel){this.panel = panel;}
	@Override
	public void onResult(JSONObject json) {
		if(json.has("datas") && json.has("dates")){							
			panel.adapter.setData(json);
		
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
				// A zero or negative size stops all further paging through loadNextPage.
				panel.hasMore =  json.getInt("size")>0;
				if(panel.hasMore){
					panel.loadNextPage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
