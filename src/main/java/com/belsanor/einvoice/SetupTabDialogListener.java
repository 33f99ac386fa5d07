/*
 * Dialog button handler that switches the activity to its setup tab through switchTab, whichever
 * button it is attached to.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class SetupTabDialogListener implements DialogInterface.OnClickListener {

    final PhoneBarcodeView owner;

    SetupTabDialogListener(PhoneBarcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DroidInvoiceActivity.instance.switchTab(R.id.tab_setup);
    }
}
