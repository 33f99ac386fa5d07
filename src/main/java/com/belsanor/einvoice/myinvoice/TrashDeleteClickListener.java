/*
 * Row button of the trash list: reads the invoice number, year and period from the row's JSON and
 * asks the adapter's activity to restore that invoice.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.View;

import org.json.JSONObject;

class TrashDeleteClickListener implements View.OnClickListener {

	final TrashListAdapter parent;
	final JSONObject json;

	TrashDeleteClickListener(TrashListAdapter inParent, JSONObject inJson) {
		parent = inParent;
		json = inJson;
	}

	@Override
	public void onClick(View view) {
		try {
			String invNumber = json.getString("invNumber");
			String invYear = json.getString("invYear");
			String invPeriod = json.getString("invPeriod");

			parent.activity.restoreInvoice(invNumber, invYear, invPeriod);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
