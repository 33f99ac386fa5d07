/*
 * Passes the response for its tag to the owning list view's showItemsDialog; a JSONException
 * thrown there is printed and otherwise ignored.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class TagResponseHandlerFour implements JsonCallback2 {

	final InvoiceListView owner;
	final String tag;

	TagResponseHandlerFour(InvoiceListView inOwner, String inTag) {
		owner = inOwner;
		tag = inTag;
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			owner.showItemsDialog(tag, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
