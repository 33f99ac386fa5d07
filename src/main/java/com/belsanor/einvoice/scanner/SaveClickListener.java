/*
 * Save button of the result dialog, holding the combined QR text. It uploads that text through
 * handleBarcode, then clears the held halves, closes the dialog and restarts the preview.
 */
package com.belsanor.einvoice.scanner;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final ZBarScannerActivity activity;
    final String barcode;

    SaveClickListener(ZBarScannerActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onClick(View v) {
        activity.resultShowing = false;
        activity.handleBarcode(barcode);
        activity.firstQrCode = null;
        activity.secondQrCode = null;
        activity.dismissResultDialog();
        activity.restartPreview(); // keep viewfinder open
    }
}
