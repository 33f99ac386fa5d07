/*
 * Shows a tag query response in the owning list view with its unread count, without any empty-list
 * check, then queries the same tag again so UnreadCountRefreshCallback can draw the pie chart.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class UnreadCountLoadHandler implements JsonCallback2 {

	final InvoiceListView owner;
	final String tag;

	UnreadCountLoadHandler(InvoiceListView inOwner, String inTag) {
		owner = inOwner;
		tag = inTag;
	}

	@Override
	public void onResult(JSONObject json) {
		// Zero if the field is absent or not an int.
		int unreadCount = 0;
		if (json.has("unreadCount")) {
			try {
				unreadCount = json.getInt("unreadCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		owner.onInvoicesLoaded(
			json, true, InvoiceListView.FLAG_ON, unreadCount);
		
		InvoiceApi2.getUserInvoiceByStoreType1(
			new UnreadCountRefreshCallback(this), tag,
			InvoiceListView.includeCarrier);
	}

}
