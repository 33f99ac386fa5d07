/*
 * Dialog button listener whose only action is to cancel the clicked dialog, closing it without
 * further work.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener
{
    final DroidInvoiceActivity activity;

    CancelDialogListener3(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)

    {
        dialog.cancel();
    }
}
