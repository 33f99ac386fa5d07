package com.dorrirel.activity;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's answer to the deletion over the reloaded invoice list, which the detail
 * page closes to uncover.
 */
class DeleteResultCallback implements JsonCallback2 {
	final MyInvoiceDetailActivity activity;

	DeleteResultCallback(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			AppLog.showMessage(DroidInvoiceActivity.instance, json.getString("rtmessage"));
			DroidInvoiceActivity.instance.showMyInvoice();
			activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
