/*
 * Dialog button listener that opens the new-registration view, passing a fresh View built on the
 * static instance to satisfy the method's View parameter.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;
import android.view.View;

class RegisterDialogListener
    implements DialogInterface.OnClickListener
{
    final DroidInvoiceActivity activity;

    RegisterDialogListener(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.showNewRegisterView(new View(DroidInvoiceActivity.instance));
    }
}
