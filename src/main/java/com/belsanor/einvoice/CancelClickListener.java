/*
 * Dialog button handler tied to a PointCouponView that only cancels the dialog it was pressed on.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final PointCouponView	owner;
	
		
	CancelClickListener(PointCouponView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		dialog.cancel();
	}

}
