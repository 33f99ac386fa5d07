/*
 * Handles a successful GET reply for the RequestSender that created it. It clears pending, parses
 * the text as JSON, runs the callback, refreshes the ad banner, then closes the progress dialog.
 */
package com.belsanor.einvoice;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseListener implements Response.Listener {
	final RequestSender owner;
	JsonResponseListener(RequestSender sender) {
		
		owner = sender;
	}

	@Override
	public void onResponse(Object reply) {
		String response = (String)reply;

		handleResponse(response);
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

						// When rtcode is the string 1000 and rtmessage exists, generalCarrierCode
						// is cleared and the already_logout message is shown, but the callback
						// still runs afterwards.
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

		// Reached even when parsing fails, since the catch only prints; a dialog that is no longer
		// showing stays referenced.
		if (owner.progressDialog != null) {

			AppLog.log("loading.getWindow() "+owner.progressDialog.getWindow());

			if ((owner.progressDialog.isShowing())) {
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
		}
	}



}
