package com.belsanor.einvoice;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  DismissDialogListener(DroidInvoiceActivity paramDroidInvoiceActivity)
  {
    this.activity = paramDroidInvoiceActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Cancels the dialog; the activity it holds is not touched.
    paramDialogInterface.cancel();
  }
}
