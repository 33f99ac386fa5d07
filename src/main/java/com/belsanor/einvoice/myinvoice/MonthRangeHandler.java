/*
 * Handles an invoice list response: a missing or empty list clears the owner's results; otherwise
 * the list is shown with its unread count, and a price-range request using the owner's minAmount
 * and maxAmount feeds the pie chart through MonthRangeRefreshCallback.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class MonthRangeHandler implements JsonCallback2 {

	final InvoiceListView owner;

	MonthRangeHandler(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onResult(JSONObject json) {
		// Defaults to 0 if the field is absent or not an int.
		int unreadCount = 0;
		if (json.has("unreadCount")) {
			try {
				unreadCount = json.getInt("unreadCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			if (!json.has("datas")
				|| (json.has("datas") && json.getJSONArray("datas")
					.length() == 0)) {
				owner.clearResults();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		owner.onInvoicesLoaded(
			json, true, InvoiceListView.FLAG_ON, unreadCount);
		InvoiceApi2.getUserInvoiceByPriceRangeType1(
			new MonthRangeRefreshCallback(this), owner.minAmount,
			owner.maxAmount, InvoiceListView.includeCarrier);
	}

}
