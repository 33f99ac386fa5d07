/*
 * Handles the registration response. On success it saves the device id, phone number and email
 * both to settings and to DroidInvoiceActivity's static fields, then shows the password view.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class RegisterCallback
  implements JsonCallback2
{
  final DroidInvoiceActivity activity;
  final String phoneNo;
  final String email;

  RegisterCallback(DroidInvoiceActivity activity, String phoneNo, String email)
  {
    this.activity = activity;
    this.phoneNo = phoneNo;
    this.email = email;
  }
  
  @Override
  public void onResult(JSONObject json)
  {
    try
    {
      AppLog.log(getClass().getSimpleName(), "Response=" + json.toString());
      // getString throws when a key is missing, and the catch only prints the error, so no message
      // is shown.
      String message = json.getString("rtmessage");
      // Success is judged by rtmessage being "true"; rtcode 0000 with any other rtmessage counts
      // as a login error, and other codes show rtmessage as it is.
      if (json.getString("rtmessage").equals("true"))
      {
        AppLog.setConfig(this.activity.getApplicationContext(), "DeviceId", AppLog.getDeviceId(this.activity.getApplicationContext()));
        AppLog.setConfig(this.activity.getApplicationContext(), "PhoneNo", this.phoneNo);
        AppLog.setConfig(this.activity.getApplicationContext(), "Email", this.email);
        DroidInvoiceActivity.phoneNo = this.phoneNo;
        DroidInvoiceActivity.email = this.email;
        this.activity.showLoginPasswordView();
        return;
      }
      if (json.getString("rtcode").equals("0000"))
      {
        this.activity.showLoginError();
        return;
      }
      AppLog.showMessage(DroidInvoiceActivity.instance, message);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
