/*
 * Button handler that records HAVE_SHOW_RANGE as true in the app's config, then cancels the
 * dialog, so the flag is saved before the dialog closes.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;

class RangeHintDismissListener implements DialogInterface.OnClickListener {

	final InvoiceListView owner;

	RangeHintDismissListener(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		AppLog.setConfig(DroidInvoiceActivity.instance, "HAVE_SHOW_RANGE", "true");
		dialogInterface.cancel();
	}
}
