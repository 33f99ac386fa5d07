package com.belsanor.einvoice;

import org.json.JSONObject;

class InvoiceListCallback
  implements JsonCallback2
{
  final InvoiceListClickListener listener;

  InvoiceListCallback(InvoiceListClickListener paramInvoiceListClickListener)
  {
    this.listener = paramInvoiceListClickListener;
  }
  
  @Override
  public void onResult(JSONObject paramJSONObject)
  {
    AppLog.log(paramJSONObject.toString());
    // A missing or null "datas" leaves loveList null, so the next click fetches again.
    if (paramJSONObject.isNull("datas")) {
      return;
    }
    try
    {
      paramJSONObject.getJSONArray("datas");
      this.listener.controller.loveList = paramJSONObject.getJSONArray("datas");
      this.listener.controller.showLoveView();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
