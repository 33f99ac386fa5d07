/*
 * Maps a choice in the detail page's action popup to the activity: the donation action calls
 * onLoveShopClick, the carrier action deletes the invoice, and any other action id does nothing.
 */
package com.dorrirel.activity;

import com.belsanor.einvoice.actions.DetailActionPopup;
import com.belsanor.einvoice.actions.DetailItemListener;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

/**
 * The detail page's options: donate, or the second button (delete).
 */
class ActionSelectCallback implements DetailItemListener {
	final MyInvoiceDetailActivity activity;

	ActionSelectCallback(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(DetailActionPopup popup, int position, int actionId) {
		if (actionId == InvoiceListView.MODE_DONATION) {
			activity.onLoveShopClick();
		} else if (actionId == InvoiceListView.MODE_CARRIER) {
			activity.deleteInvoice();
		}
	}
}
