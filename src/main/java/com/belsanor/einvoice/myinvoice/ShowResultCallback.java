/*
 * Shows an invoice detail response in the activity's shared detail view, using the owning list
 * view's context and its selfView.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class ShowResultCallback implements JsonCallback2 {

	final InvoiceListView owner;

	ShowResultCallback(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onResult(JSONObject json) {
		DroidInvoiceActivity.instance.invoiceDetailView.showInvoice(
			owner.getContext(), owner.selfView, json);
	}
}
