/*
 * Cancel button of the scan result dialog: it clears the held QR halves and the dialog gate,
 * closes the dialog and restarts the camera preview without saving anything.
 */
package com.belsanor.einvoice.scanner;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ZBarScannerActivity activity;

    CancelClickListener(ZBarScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resultShowing = false;
        activity.firstQrCode = null;
        activity.secondQrCode = null;
        activity.dismissResultDialog();
        activity.restartPreview(); // keep viewfinder open
    }
}
