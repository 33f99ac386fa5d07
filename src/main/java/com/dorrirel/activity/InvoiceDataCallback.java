package com.dorrirel.activity;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the donation units the server lists and shows them, filtered by the name typed.
 */
class InvoiceDataCallback implements JsonCallback2 {
	final MyInvoiceDetailActivity activity;

	InvoiceDataCallback(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			activity.loveShops = json.getJSONArray("datas");
			activity.loveAdapter.setItems(activity.loveShops);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.filterLoveShops();
	}
}
