/*
 * OK button of the parse-error dialog: resets the dialog gate and the held QR halves, then
 * restarts the preview; the error dialog closes itself, so resultDialog is untouched.
 */
package com.belsanor.einvoice.scanner;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

    final ZBarScannerActivity activity;

    RetryDialogListener(ZBarScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resultShowing = false;
        activity.firstQrCode = null;
        activity.secondQrCode = null;
        activity.restartPreview();
    }
}
