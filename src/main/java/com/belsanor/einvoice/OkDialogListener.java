/*
 * OK button handler for the untitled AppLog.showMessage dialog; it cancels the dialog.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

final class OkDialogListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
