/*
 * Dialog button handler tied to a CouponListView that only cancels the dialog it was pressed on.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener {
	final CouponListView	owner;
	
		
	CancelRemoveListener(CouponListView owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
