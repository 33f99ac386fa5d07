/*
 * Store button handler: each tap starts a seller list request through the activity's
 * showStoreSearch.
 */
package com.dorrirel.scaninvoice;

import android.view.View;

class StoreSearchClickListener implements View.OnClickListener {
	final ManulInvoiceActivity activity;
	StoreSearchClickListener(ManulInvoiceActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.showStoreSearch();
	}

}
