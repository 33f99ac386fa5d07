/*
 * Holds the state of one server request between sending and reply. A constructor stores the
 * callback and may open a progress dialog on DroidInvoiceActivity.instance. executeGet or
 * executePost then builds a Volley StringRequest whose listeners read callback, clear pending and
 * dismiss progressDialog, and adds it to the shared queue from InvoiceApi2.
 */
package com.belsanor.einvoice;

import android.app.ProgressDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class RequestSender {
	JsonCallback2 callback = null;
	ProgressDialog progressDialog = null;
	/**
	 * Starts true and is set false by the response listeners once a reply arrives.
	 */
	boolean pending = true;
	boolean showNetworkError = true;

	/**
	 * Opens the dialog whenever the activity instance exists; if it is null, no dialog appears and
	 * no error is raised.
	 */
	public RequestSender(JsonCallback2 callback) {
		this.callback = callback;

		if (progressDialog == null) {
			if (DroidInvoiceActivity.instance != null) {
				progressDialog = ProgressDialog.show(DroidInvoiceActivity.instance, "", "載入中...", true);
			}
		}

	}

	public RequestSender(JsonCallback2 callback, boolean showProgress) {

		this.callback = callback;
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
	 * This is the only constructor that sets showNetworkError; the others keep the default true.
	 */
	public RequestSender(JsonCallback2 callback, boolean showProgress, boolean showNetworkError) {
		this.showNetworkError = showNetworkError;
		this.callback = callback;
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
		StringRequest request = new StringRequest( 
				Request.Method.GET, 
				url,
				new JsonResponseListener(this), 
				new VolleyErrorHandler(this)
				);

		// A 10000 ms timeout, 0 retries and a backoff multiplier of 1.0 mean each request is tried
		// once and fails after ten seconds without a reply.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));


		InvoiceApi2.getRequestQueue().add(request);
	}

	public void executePost(String url,Map params) {
		StringRequest request = new ParamStringRequest( 
				
				this,
				Request.Method.POST, 
				url,
				new PostResponseListener(this), 
				new VolleyErrorHandler(this),
				params
				);


		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
				

		InvoiceApi2.getRequestQueue().add(request);
	}



}
