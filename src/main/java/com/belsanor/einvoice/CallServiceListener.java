/*
 * Dialog button handler that starts a phone call to a fixed service number.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallServiceListener
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  CallServiceListener(DroidInvoiceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // ACTION_CALL dials at once without the dialer's confirmation and needs the CALL_PHONE
    // permission.
    Intent intent = new Intent(Intent.ACTION_CALL,
 Uri.parse("tel:0800000000"));
    this.activity.startActivity(intent);
  }
}
