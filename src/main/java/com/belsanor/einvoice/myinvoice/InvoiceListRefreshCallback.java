/*
 * Draws the owning list view's pie chart from the repeat tag query that InvoiceListHandler issues.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class InvoiceListRefreshCallback implements JsonCallback2 {
	final InvoiceListHandler parent;

	InvoiceListRefreshCallback(InvoiceListHandler inParent) {
		parent = inParent;
	}

	@Override
	public void onResult(JSONObject json) {
		parent.owner.drawPieChart(json);
	}
}
