/*
 * Button handler for the no-detail dialog: pressing it passes the originating
 * InvoiceItemClickListener's invoice to showLoadingScreen on the static
 * DroidInvoiceActivity.instance.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

import com.belsanor.einvoice.DroidInvoiceActivity;

class EditConfirmListener implements DialogInterface.OnClickListener {
    final InvoiceItemClickListener parent;
    
    EditConfirmListener (InvoiceItemClickListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        DroidInvoiceActivity.instance.showLoadingScreen(parent.invoice);
    }

}
