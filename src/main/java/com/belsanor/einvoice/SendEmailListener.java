/*
 * Opens a chooser for a support email filled in with the saved phone number and email.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;
import android.content.Intent;

class SendEmailListener
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  SendEmailListener(DroidInvoiceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Either value is null if registration never saved it, and the string concatenation then
    // writes the word null into the text.
    String phoneNo = AppLog.getConfig(DroidInvoiceActivity.instance, "PhoneNo");
    String email = AppLog.getConfig(DroidInvoiceActivity.instance, "Email");
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@helpdesk.example" });
    intent.putExtra(Intent.EXTRA_TEXT, "我的手機Android(安卓)平台\n機號碼是 " + phoneNo + " \nEmail是 " + email + "\n我有以下問題，請協助：\n");
    intent.setType("text/plain");
    // createChooser shows the app picker every time instead of using a default app.
    this.activity.startActivity(Intent.createChooser(intent, "請選擇你的郵件軟體"));
  }
}
