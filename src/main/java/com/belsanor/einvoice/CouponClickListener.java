/*
 * Dialog button handler that asks the server to redeem the coupon selected in PointCouponView with
 * points. The reply goes to CouponResponseCallback, which keeps this listener so it can reach the
 * view.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

import org.json.JSONException;

class CouponClickListener implements DialogInterface.OnClickListener {
	final PointCouponView	owner;
	
	CouponClickListener(PointCouponView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		try {
			InvoiceApi2.addUserCouponByPoint(new CouponResponseCallback(this), owner.selectedCoupon.getString("coupon_code"), "", "001");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
