/*
 * Stores the deleted-invoice list from a trash response in InvoiceTrashView.trashDatas and
 * refreshes the view's adapter; a missing or empty list leaves it null and shows a toast.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class TrashDataCallback implements JsonCallback2 {

	final InvoiceTrashView parent;

	TrashDataCallback(InvoiceTrashView inParent) {
		parent = inParent;
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			// Cleared first, so an empty or failed response never leaves the previous list in
			// place.
			InvoiceTrashView.trashDatas = null;
			if (json.has("datas")
				&& json.getJSONArray("datas").length() > 0) {
				InvoiceTrashView.trashDatas = json.getJSONArray("datas");

			} else {
				AppLog.showToast(DroidInvoiceActivity.instance,
					"目前發票回收桶並無任何發票。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parent.adapter.notifyDataSetChanged();
	}
}
