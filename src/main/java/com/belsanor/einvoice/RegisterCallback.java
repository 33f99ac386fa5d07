package com.belsanor.einvoice;

import org.json.JSONObject;

class RegisterCallback
  implements JsonCallback2
{
  final DroidInvoiceActivity activity;
  final String phoneNo;
  final String email;

  RegisterCallback(DroidInvoiceActivity paramDroidInvoiceActivity, String paramString1, String paramString2)
  {
    this.activity = paramDroidInvoiceActivity;
    this.phoneNo = paramString1;
    this.email = paramString2;
  }
  
  @Override
  public void onResult(JSONObject paramJSONObject)
  {
    try
    {
      AppLog.log(getClass().getSimpleName(), "Response=" + paramJSONObject.toString());
      String str = paramJSONObject.getString("rtmessage");
      // Success means rtmessage "true", not an rtcode; only then are DeviceId, phone and email
      // saved.
      if (paramJSONObject.getString("rtmessage").equals("true"))
      {
        // Config and static fields are set before the password view is shown, so that view can
        // read them.
        AppLog.setConfig(this.activity.getApplicationContext(), "DeviceId", AppLog.getDeviceId(this.activity.getApplicationContext()));
        AppLog.setConfig(this.activity.getApplicationContext(), "PhoneNo", this.phoneNo);
        AppLog.setConfig(this.activity.getApplicationContext(), "Email", this.email);
        DroidInvoiceActivity.phoneNo = this.phoneNo;
        DroidInvoiceActivity.email = this.email;
        this.activity.showLoginPasswordView();
        return;
      }
      // rtcode "0000" with any other rtmessage counts as a login error; all other replies show the
      // server message.
      if (paramJSONObject.getString("rtcode").equals("0000"))
      {
        this.activity.showLoginError();
        return;
      }
      AppLog.showMessage(DroidInvoiceActivity.instance, str);
      return;
    }
    catch (Exception localException)
    {
      // A missing rtmessage or rtcode throws, and the reply is then only printed.
      localException.printStackTrace();
    }
  }
}
