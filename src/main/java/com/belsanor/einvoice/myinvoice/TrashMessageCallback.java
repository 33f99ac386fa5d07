/*
 * Logs the rtmessage of a response, hides the activity's loading view and reloads the trash;
 * without an rtmessage the exception skips both steps and the loading view stays visible.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.View;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class TrashMessageCallback implements JsonCallback2 {

	final InvoiceTrashActivity activity;

	TrashMessageCallback(InvoiceTrashActivity inActivity) {
		activity = inActivity;
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			String rtmessage = json.getString("rtmessage");
			AppLog.log(InvoiceTrashActivity.TAG, rtmessage);
			activity.loadingView.setVisibility(View.GONE);
			activity.loadTrash();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
