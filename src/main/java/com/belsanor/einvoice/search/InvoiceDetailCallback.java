package com.belsanor.einvoice.search;

import android.content.Intent;
import android.os.Bundle;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback2;
import com.dorrirel.activity.MyInvoiceDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the invoice detail screen from the server's invoice body plus the header fields of the
 * clicked row.
 */
class InvoiceDetailCallback implements JsonCallback2 {
	final SearchPanel panel;
	final String invNumber;
	final String randomNumber;
	final String invYear, invPeriod, uploadByUser;

	InvoiceDetailCallback(SearchPanel panel, String invNumber,
			String randomNumber) {
		this.panel = panel;
		this.invNumber = invNumber;
		this.randomNumber = randomNumber;
		this.invYear = panel.invYear;
		this.invPeriod = panel.invPeriod;
		this.uploadByUser = panel.uploadByUser;
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			// Header fields are merged into the response so the detail screen gets one JSON
			// string. invYear, invPeriod and uploadByUser are the clicked row's, taken from the
			// panel when the request was sent.
			json.put("invNumber", invNumber);
			json.put("randomNumber", randomNumber);
			json.put("invYear", invYear);
			json.put("invPeriod", invPeriod);
			json.put("uploadByUser", uploadByUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("showAllflag", false);
		bundle.putString("invHeaderJson", json.toString());
		Intent intent = new Intent(DroidInvoiceActivity.instance,
				MyInvoiceDetailActivity.class);
		intent.putExtras(bundle);
		// SINGLE_TOP reuses the detail activity if it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		DroidInvoiceActivity.instance.startActivity(intent);

	}
}
