/*
 * Handler whose handleMessage only calls the base Handler, which does nothing, so messages sent to
 * it have no effect; posted Runnables still run.
 */
package com.belsanor.einvoice;

import android.os.Handler;
import android.os.Message;

class MainHandler
  extends Handler
{
  final DroidInvoiceActivity activity;

  MainHandler(DroidInvoiceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
  }
}
