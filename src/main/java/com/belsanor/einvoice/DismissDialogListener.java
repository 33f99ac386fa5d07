/*
 * Dialog button handler that cancels its dialog, like CancelDialogListener4 and OkDialogListener.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  DismissDialogListener(DroidInvoiceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
