/*
 * Shows the result of resubmitting the common carrier passcode: rtcode 8001 shows the server's
 * rtmessage under an error title, and 0000 shows a completion message.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

class GovCodeResultCallback
  implements JsonCallback2
{
  final GovCodeSubmitListener listener;

  GovCodeResultCallback(GovCodeSubmitListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onResult(JSONObject json)
  {
    // A missing rtcode or any other code shows nothing, and a JSONException is only printed.
    if (json.has("rtcode")) {
      try
      {
        if (json.getString("rtcode").equals("8001"))
        {
          AppLog.showMessage(DroidInvoiceActivity.instance, "發生錯誤", json.getString("rtmessage"));
          return;
        }
        if (json.getString("rtcode").equals("0000"))
        {
          AppLog.showMessage(DroidInvoiceActivity.instance, "設定完成");
          return;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
