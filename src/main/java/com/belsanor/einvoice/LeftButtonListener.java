/*
 * Logs the tap, then calls showPreviousLoveCode on the owning PhoneBarcodeView, the mirror of the
 * right button's action.
 */
package com.belsanor.einvoice;

import android.view.View;

class LeftButtonListener implements View.OnClickListener {

    final PhoneBarcodeView owner;

    LeftButtonListener(PhoneBarcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppLog.log("love array > 1  leftBut");
        owner.showPreviousLoveCode();
    }
}
