package com.belsanor.einvoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallServiceListener
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  CallServiceListener(DroidInvoiceActivity paramDroidInvoiceActivity)
  {
    this.activity = paramDroidInvoiceActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE permission.
    Intent localIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:0800000000"));
    this.activity.startActivity(localIntent);
  }
}
