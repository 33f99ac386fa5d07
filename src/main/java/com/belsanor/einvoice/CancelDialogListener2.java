/*
 * Closes its dialog by cancelling it, for whichever button it is attached to, without calling into
 * the owning view.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final PhoneBarcodeView owner;

    CancelDialogListener2(PhoneBarcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
