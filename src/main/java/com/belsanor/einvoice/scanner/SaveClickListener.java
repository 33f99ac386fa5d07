package com.belsanor.einvoice.scanner;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final ZBarScannerActivity activity;
    final String barcode;

    SaveClickListener(ZBarScannerActivity a, String qrResult) {
        activity = a;
        barcode = qrResult;
    }

    @Override
    public void onClick(View arg0) {
        activity.resultShowing = false;
        // Runs with resultShowing already false. handleBarcode reads the joined QR text and starts
        // the upload.
        activity.handleBarcode(barcode);
        activity.firstQrCode = null;
        activity.secondQrCode = null;
        activity.dismissResultDialog();
        activity.restartPreview(); // keep viewfinder open
    }
}
