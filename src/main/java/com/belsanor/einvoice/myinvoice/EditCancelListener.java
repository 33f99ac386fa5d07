/*
 * Button handler that cancels its dialog when pressed, keeping the InvoiceItemClickListener that
 * created it.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnClickListener {
    final InvoiceItemClickListener parent;
    
    EditCancelListener (InvoiceItemClickListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
