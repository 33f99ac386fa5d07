/*
 * Dialog button handler that cancels the dialog it is attached to and does nothing else.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final InvoiceListView owner;

	DialogCancelListener(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
