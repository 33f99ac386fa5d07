/*
 * Opens the detail of the tapped pie slice: the chart's current selection gives a point index,
 * which is looked up in the datas array of the JSON given at construction.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.View;

import org.achartengine.model.SeriesSelection;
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
		SeriesSelection selection = owner.pieChartView.getCurrentSeriesAndPoint();
		// Without a selection nothing is queried.
		if (selection != null) {
			try {
				owner.queryInvoiceDetail(selection.getPointIndex(),
					json.getJSONArray("datas"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
