package com.dorrirel.activity;

import android.content.DialogInterface;

class SubmitClickListener implements DialogInterface.OnClickListener {
	final MyInvoiceDetailActivity activity;
	final String searchId, name, phone;

	SubmitClickListener(MyInvoiceDetailActivity activity, String searchId, String name, String phone) {
		this.activity = activity;
		this.searchId = searchId;
		this.name = name;
		this.phone = phone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.donateInvoice(searchId, name, phone);
	}
}
