package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{
    final InvoiceListAdapter host;

    CancelDeleteListener(InvoiceListAdapter host){
        this.host = host;
    }

    /**
     * The dialog dismisses itself after a button click, so nothing else is needed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do when the deletion is cancelled.
    }
}
