/*
 * Does for POST replies what JsonResponseListener does for GET: it clears pending, parses JSON,
 * runs the callback, shows the ad banner, then dismisses the dialog.
 */
package com.belsanor.einvoice;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PostResponseListener implements Response.Listener {
	final RequestSender owner;
	PostResponseListener(RequestSender owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

	public void handleResponse(String response) {

		AppLog.log("Response", response);


		owner.pending = false;
		if (owner.callback != null) {
			if (response != null) {
				try {
					AppLog.log("InvoiceRequest", "onPostEcecute", response);
					JSONObject obj = new JSONObject(response);

					if (obj != null) {

						// The same rtcode 1000 and rtmessage check as for GET replies: the carrier
						// code is cleared and the message shown before the callback runs.
						if (obj.has("rtcode") && obj.getString("rtcode").equals("1000")) {

							if (obj.has("rtmessage")) {
								DroidInvoiceActivity.generalCarrierCode = "";
								AppLog.showMessage(DroidInvoiceActivity.instance, "發生錯誤！！", DroidInvoiceActivity.instance.getString(R.string.already_logout_please_login_again));
							}
						}

						owner.callback.onResult(obj);

						InvoiceApi2.showAdBanner(obj);



					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs even after a JSONException, because the catch only prints it.
		if (owner.progressDialog != null) {

			AppLog.log("loading.getWindow() "+owner.progressDialog.getWindow());

			if ((owner.progressDialog.isShowing())) {
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
		}
	}



}
