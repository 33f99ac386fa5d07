/*
 * OK button handler for the titled AppLog.showMessage dialog; it cancels the dialog.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

final class TitledOkDialogListener
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
