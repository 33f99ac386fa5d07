/*
 * Negative-button handler for the store search dialog; clicking it cancels the dialog and leaves
 * the form's seller field as it was.
 */
package com.dorrirel.scaninvoice;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final StoreSearchCallback parent;

	CancelListener(StoreSearchCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
