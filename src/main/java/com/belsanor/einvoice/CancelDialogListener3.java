package com.belsanor.einvoice;

import android.content.DialogInterface;

/**
 * Button handler that only cancels the dialog. cancel() also fires any OnCancelListener, which
 * dismiss() would not.
 */
class CancelDialogListener3 implements DialogInterface.OnClickListener
{
    final DroidInvoiceActivity activity;

    CancelDialogListener3(DroidInvoiceActivity droidinvoiceactivity)
    {
        activity = droidinvoiceactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
