/*
 * Shows the passcode field of the status response that GovCodeStatusCallback captured when it
 * wired this listener, so nothing is fetched again.
 */
package com.belsanor.einvoice;

import android.view.View;

import org.json.JSONObject;

class PasscodeClickListener
  implements View.OnClickListener
{
  final GovCodeStatusCallback callback;
  final JSONObject response;

  PasscodeClickListener(GovCodeStatusCallback callback, JSONObject response)
  {
    this.callback = callback;
    this.response = response;
  }
  
  @Override
  public void onClick(View view)
  {
    AppLog.showMessage(DroidInvoiceActivity.instance, "您的共通載具認證碼是", this.response.optString("passcode"));
  }
}
