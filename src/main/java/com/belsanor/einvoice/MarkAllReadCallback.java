/*
 * Shows an all-read confirmation whenever the mark-all-read request returns, whatever the response
 * holds.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class MarkAllReadCallback
  implements JsonCallback2
{
  final MarkAllReadListener listener;

  MarkAllReadCallback(MarkAllReadListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onResult(JSONObject json)
  {
    AppLog.showMessage(DroidInvoiceActivity.instance, "發票已全部設為已讀。");
  }
}
