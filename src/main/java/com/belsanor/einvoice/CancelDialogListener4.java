package com.belsanor.einvoice;

import android.content.DialogInterface;

class CancelDialogListener4
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  CancelDialogListener4(DroidInvoiceActivity paramDroidInvoiceActivity)
  {
    this.activity = paramDroidInvoiceActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only cancels the dialog; the held activity is not used here.
    paramDialogInterface.cancel();
  }
}
