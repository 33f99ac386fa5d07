/*
 * Turns the server's JSON reply to a donation request into a message on the invoice detail screen.
 */
package com.dorrirel.activity;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether the donation went through: the server's message unless its rtcode is "0000".
 */
class DonateResultCallback implements JsonCallback {
	final MyInvoiceDetailActivity activity;

	DonateResultCallback(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJsonReceived(JSONObject json) {
		try {
			// A reply without rtcode, or without rtmessage on failure, throws JSONException, which
			// is only printed, so no message appears.
			if (json.getString("rtcode").equals("0000"))
				AppLog.showMessage(activity, "捐贈成功。");
			else
				AppLog.showMessage(activity, json.getString("rtmessage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
