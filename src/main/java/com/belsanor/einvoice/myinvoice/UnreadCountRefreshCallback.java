/*
 * Draws the owning list view's pie chart from the repeat tag query that UnreadCountLoadHandler
 * sends.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class UnreadCountRefreshCallback implements JsonCallback2 {
	
	final UnreadCountLoadHandler parent;

	UnreadCountRefreshCallback(UnreadCountLoadHandler inParent) {
		parent = inParent;
	}

	@Override
	public void onResult(JSONObject json) {
		parent.owner.drawPieChart(json);
	}
}
