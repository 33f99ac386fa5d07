/*
 * Dialog button handler that cancels the dialog whose button was pressed, whichever button it is
 * bound to.
 */
package com.dorrirel.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final MyInvoiceDetailActivity activity;

	DismissDialogClickListener(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
