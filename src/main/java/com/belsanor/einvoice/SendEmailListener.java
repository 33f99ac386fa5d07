package com.belsanor.einvoice;

import android.content.DialogInterface;
import android.content.Intent;

class SendEmailListener
  implements DialogInterface.OnClickListener
{
  final DroidInvoiceActivity activity;

  SendEmailListener(DroidInvoiceActivity paramDroidInvoiceActivity)
  {
    this.activity = paramDroidInvoiceActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Either value is null if never saved, and the message then reads "null".
    String str1 = AppLog.getConfig(DroidInvoiceActivity.instance, "PhoneNo");
    String str2 = AppLog.getConfig(DroidInvoiceActivity.instance, "Email");
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.putExtra("android.intent.extra.EMAIL", new String[] { "support@helpdesk.example" });
    localIntent.putExtra("android.intent.extra.TEXT", "我的手機Android(安卓)平台\n機號碼是 " + str1 + " \nEmail是 " + str2 + "\n我有以下問題，請協助：\n");
    localIntent.setType("text/plain");
    // A chooser lets the user pick the mail app instead of a default.
    this.activity.startActivity(Intent.createChooser(localIntent, "請選擇你的郵件軟體"));
  }
}
