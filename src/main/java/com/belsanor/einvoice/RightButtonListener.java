/*
 * Calls showNextLoveCode on the owning PhoneBarcodeView when tapped, then logs the tap.
 */
package com.belsanor.einvoice;

import android.view.View;

class RightButtonListener implements View.OnClickListener {

    final PhoneBarcodeView owner;

    RightButtonListener(PhoneBarcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showNextLoveCode();
        AppLog.log("love array > 1  rightBut");
    }
}
