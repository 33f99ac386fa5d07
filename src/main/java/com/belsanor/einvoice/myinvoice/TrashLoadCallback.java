/*
 * After a restore response, reloads the trash list and the parent list view's monthly data; the
 * response content is not read.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class TrashLoadCallback implements JsonCallback2 {

	final InvoiceTrashView parent;

	TrashLoadCallback(InvoiceTrashView inParent) {
		parent = inParent;
	}

	@Override
	public void onResult(JSONObject json) {
		parent.loadTrashList();
		// 重整月帳
		parent.parent.reloadMonthly();
	}

}
