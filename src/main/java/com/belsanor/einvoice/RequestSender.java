package com.belsanor.einvoice;

import android.app.ProgressDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * One instance per request. It holds the callback and an optional progress dialog, which the
 * response listeners dismiss.
 */
class RequestSender {
	JsonCallback2 callback = null;
	ProgressDialog progressDialog = null;
	boolean pending = true;
	boolean shouldRetry = true;

	public RequestSender(JsonCallback2 mappCallback) {
		callback = mappCallback;

		// progressDialog is always null at this point. The dialog is skipped when no activity
		// instance exists.
		if (progressDialog == null) {
			if (DroidInvoiceActivity.instance != null) {
				progressDialog = ProgressDialog.show(DroidInvoiceActivity.instance, "", "載入中...", true);
			}
		}

	}

	public RequestSender(JsonCallback2 mappCallback, boolean showProgress) {

		callback = mappCallback;
		if (showProgress == false) {
			return;
		}

		if (progressDialog == null) {
			if (DroidInvoiceActivity.instance != null) {
				progressDialog = ProgressDialog.show(DroidInvoiceActivity.instance, "", "載入中...", true);
			}
		}
	}


	/**
	 * This is the only constructor that sets shouldRetry; the others keep the default true.
	 */
	public RequestSender(JsonCallback2 callback2, boolean showProgress, boolean shouldRetry) {
		this.shouldRetry = shouldRetry;
		callback = callback2;
		if (showProgress == false) {
			return;
		}

		if (progressDialog == null) {
			if (DroidInvoiceActivity.instance != null) {
				progressDialog = ProgressDialog.show(DroidInvoiceActivity.instance, "", "載入中...", true);
			}
		}
	}

	public void executeGet(String url) {
		StringRequest jsObjRequest = new StringRequest( 
				Request.Method.GET, 
				url,
				new JsonResponseListener(this), 
				new VolleyErrorHandler(this)
				);

		// 10 s timeout, 0 retries and backoff multiplier 1.0, so a timed-out request fails once
		// and goes to VolleyErrorHandler.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));


		InvoiceApi2.getRequestQueue().add(jsObjRequest);
	}

	public void executePost(String url,Map mparams) {
		StringRequest jsObjRequest = new ParamStringRequest( 
				
				this,
				Request.Method.POST, 
				url,
				new PostResponseListener(this), 
				new VolleyErrorHandler(this),
				mparams
				);


		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
				

		InvoiceApi2.getRequestQueue().add(jsObjRequest);
	}



}
