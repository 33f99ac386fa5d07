/*
 * Save button handler: each tap runs the activity's checks and the submit in saveInvoice.
 */
package com.dorrirel.scaninvoice;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final ManulInvoiceActivity activity;
	SaveClickListener(ManulInvoiceActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.saveInvoice();
	}

}
