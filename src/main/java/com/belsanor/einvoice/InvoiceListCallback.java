/*
 * Stores the donation-unit list from the response in the controller's loveList, then shows the
 * love view.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class InvoiceListCallback
  implements JsonCallback2
{
  final InvoiceListClickListener listener;

  InvoiceListCallback(InvoiceListClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onResult(JSONObject json)
  {
    AppLog.log(json.toString());
    // When datas is missing or null, loveList stays null, so the next click in
    // InvoiceListClickListener fetches the list again.
    if (json.isNull("datas")) {
      return;
    }
    try
    {
      this.listener.controller.loveList = json.getJSONArray("datas");
      this.listener.controller.showLoveView();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
