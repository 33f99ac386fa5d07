/*
 * Dialog click listener that calls deleteSelected on its InvoiceListAdapter for any button index,
 * so it belongs only on the confirming button.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{
    final InvoiceListAdapter host;

    ConfirmDeleteListener(InvoiceListAdapter host){
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteSelected();
    }
}
