/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on it.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class CancelDialogListener4
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  CancelDialogListener4(DroidInvoiceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
