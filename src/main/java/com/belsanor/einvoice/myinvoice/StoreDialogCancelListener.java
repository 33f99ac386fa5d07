/*
 * Negative button of the store search dialog built by StoreListDialogHandler; it only cancels that
 * dialog.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

class StoreDialogCancelListener implements DialogInterface.OnClickListener {
	final StoreListDialogHandler parent;

	StoreDialogCancelListener(StoreListDialogHandler inParent) {
		parent = inParent;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
