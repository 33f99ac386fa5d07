package com.belsanor.einvoice;

import android.content.DialogInterface;

final class TitledOkDialogListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Closes the dialog by cancelling it, the same as OkDialogListener.
    paramDialogInterface.cancel();
  }
}
