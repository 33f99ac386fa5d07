/*
 * Dialog button handler that cancels the dialog whose button was pressed, whichever button it is
 * bound to.
 */
package com.dorrirel.activity;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final MyInvoiceDetailActivity activity;

	CancelDialogClickListener(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
