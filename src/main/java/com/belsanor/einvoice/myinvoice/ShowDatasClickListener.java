package com.belsanor.einvoice.myinvoice;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ShowDatasClickListener implements View.OnClickListener {

	final InvoiceListView owner;
	final JSONObject json;

	ShowDatasClickListener(InvoiceListView inView, JSONObject inJson) {
		owner = inView;
		json = inJson;
	}

	@Override
	public void onClick(View view) {
		// When this returns null the click does nothing.
		org.achartengine.b.c passedValue = owner.pieChartView.a();
		if (passedValue != null) {
			try {
				// A missing "datas" array throws here; the error is only printed.
				owner.queryInvoiceDetail(passedValue.a(),
					json.getJSONArray("datas"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
