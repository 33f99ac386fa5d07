package com.dorrirel.activity;

import com.belsanor.einvoice.JsonCallback;

import org.json.JSONObject;

/**
 * Shows the body of the invoice whose header was asked for.
 */
class InvoiceBodyCallback implements JsonCallback {
	final MyInvoiceDetailActivity activity;

	InvoiceBodyCallback(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJsonReceived(JSONObject body) {
		activity.showInvoiceDetail(MyInvoiceDetailActivity.currentInvoice, body);
	}
}
