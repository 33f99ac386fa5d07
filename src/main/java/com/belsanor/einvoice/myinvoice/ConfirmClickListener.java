package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

import com.belsanor.einvoice.AppLog;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final InvoiceListView owner;

	ConfirmClickListener(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Opens the fan page the tip names; the dialog is not cancelled here.
		AppLog.openFacebookPage();
	}
}
