/*
 * Reloads the activity's trash list when any response arrives, whatever it contains.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class TrashReloadCallback implements JsonCallback2 {

	final InvoiceTrashActivity activity;

	TrashReloadCallback(InvoiceTrashActivity inActivity) {
		activity = inActivity;
	}

	@Override
	public void onResult(JSONObject json) {
		activity.loadTrash();
	}
}
