/*
 * Attached to the balance label, each tap requests the point record list, passing 30 as text, and
 * PointDetailCallback shows the result.
 */
package com.belsanor.einvoice;

import android.view.View;

class PointDetailClickListener implements View.OnClickListener {

    final PointCouponView owner;

    PointDetailClickListener(PointCouponView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        InvoiceApi2.getUserDiscountPointRecordList(new PointDetailCallback(this), "001", ""+30, "0");
    }
}
