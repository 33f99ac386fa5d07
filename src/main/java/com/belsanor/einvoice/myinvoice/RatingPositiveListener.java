package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belsanor.einvoice.DroidInvoiceActivity;

/**
 * The rating tip's "give a good rating" button: opens the app's page in the store.
 */
class RatingPositiveListener implements DialogInterface.OnClickListener {
	final InvoiceListView owner;

	RatingPositiveListener(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		DroidInvoiceActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://details?id=" + owner.getContext().getPackageName())));
	}
}
