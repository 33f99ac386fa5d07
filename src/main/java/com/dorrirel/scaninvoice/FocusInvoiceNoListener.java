/*
 * Button handler for the activity's message dialog; clicking it asks the activity to bring up the
 * keyboard on the invoice number field.
 */
package com.dorrirel.scaninvoice;

import android.content.DialogInterface;

class FocusInvoiceNoListener implements DialogInterface.OnClickListener {
	final ManulInvoiceActivity activity;
	FocusInvoiceNoListener(ManulInvoiceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.focusInvoiceNo();
	}

}
