/*
 * Handles the period invoice list response. An rtcode of 1000 clears all settings, sets the
 * account status to phone login, shows the phone login screen with an error message and stops.
 * Otherwise a missing or empty list clears the results, and a non-empty one is shown with its
 * unread count before LoginRefreshCallback receives the chart request.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.MainTabController;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements JsonCallback2 {

	final InvoiceListView owner;
	final String year;
	final String period;

	LoginResponseHandler(InvoiceListView inView, String year,
		String period) {
		owner = inView;
		this.year = year;
		this.period = period;
	}

	@Override
	public void onResult(JSONObject json) {

		// The refresh spinner stops first, so it stops on every path, the early returns included.
		owner.refreshLayout.setRefreshing(false);

		try {
			if (json.has("rtcode")) {
				if (json.getString("rtcode").equals("1000")) {
					MainTabController.clearAllSettings();
					AppLog.setConfig(DroidInvoiceActivity.instance,
						"AccountStatus", "Phone");
					DroidInvoiceActivity.instance
						.showPhoneLogin();
					AppLog.showMessage(DroidInvoiceActivity.instance,
						"登入發生錯誤",
						"登入資訊發生錯誤，發生原因可能您已從其他裝置登入，請重新登入。");
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
			if (!json.has("datas")
				|| (json.has("datas") && json.getJSONArray("datas")
					.length() == 0)) {
				owner.clearResults();
				return;
			}
		} catch (Exception e) {
			// A datas value that is not an array only prints, and control falls through to showing
			// the response.
			e.printStackTrace();
		}

		// Passes FLAG_OFF, where the other list handlers pass FLAG_ON.
		owner.onInvoicesLoaded(
			json, true, InvoiceListView.FLAG_OFF, unreadCount);

		// The chart request repeats the same year and period.
		InvoiceApi2.getUserInvoiceType1(
			new LoginRefreshCallback(this), year, period,
			InvoiceListView.includeCarrier);
	}
}
