/*
 * Confirmation button handler that donates the invoice to the chosen unit, using the love code,
 * ban and unit name captured when the dialog was built.
 */
package com.dorrirel.activity;

import android.content.DialogInterface;

class SubmitClickListener implements DialogInterface.OnClickListener {
	final MyInvoiceDetailActivity activity;
	final String loveCode, ban, unitName;

	SubmitClickListener(MyInvoiceDetailActivity activity, String loveCode, String ban, String unitName) {
		this.activity = activity;
		this.loveCode = loveCode;
		this.ban = ban;
		this.unitName = unitName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.donateInvoice(loveCode, ban, unitName);
	}
}
