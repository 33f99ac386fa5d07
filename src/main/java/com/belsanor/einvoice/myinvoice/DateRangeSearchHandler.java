/*
 * Handles a date-range invoice search response. A missing or empty result list clears the owning
 * view's results. Otherwise the list is shown with its unread count, and a second request for the
 * same dates feeds the pie chart through DateRangeRefreshCallback.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class DateRangeSearchHandler implements JsonCallback2 {

	final InvoiceListView owner;

	DateRangeSearchHandler(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onResult(JSONObject json) {
		// Stays 0 when the field is missing or not an int.
		int unreadCount = 0;
		if (json.has("unreadCount")) {
			try {
				unreadCount = json.getInt("unreadCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			AppLog.log("InvoieListView", "searchDate="
				+ json.has("datas"));
			if (!json.has("datas")
				|| (json.has("datas") && json.getJSONArray("datas")
					.length() == 0)) {
				owner.clearResults();
				return;
			}
		} catch (Exception e) {
			// A datas value that is not an array only prints here, so control falls through to
			// showing the response.
			e.printStackTrace();
		}
		owner.onInvoicesLoaded(
			json, true, InvoiceListView.FLAG_ON, unreadCount);

		// Each date joins the owner's year, month and day fields with hyphens; no zero padding is
		// added here.
		InvoiceApi2.getUserInvoiceByDateRangeType1(
			new DateRangeRefreshCallback(this),
			owner.startYear + "-" + owner.startMonth + "-" + owner.startDay,
			owner.endYear + "-" + owner.endMonth + "-" + owner.endDay,
			InvoiceListView.includeCarrier);
	}

}
