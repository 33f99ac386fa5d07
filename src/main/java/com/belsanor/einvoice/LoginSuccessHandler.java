/*
 * Completes a login for a phone number and email. On rtcode 0000 it stores the access token,
 * device id, phone number and email both in config and in DroidInvoiceActivity statics; otherwise
 * it shows rtmessage in an error dialog.
 */
package com.belsanor.einvoice;


import org.json.JSONException;
import org.json.JSONObject;

class LoginSuccessHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;
    final String email;
    final String phoneNo;

    LoginSuccessHandler(DroidInvoiceActivity activity, String phoneNo, String email)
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
            // Read before the rtcode check, so a reply without rtmessage throws here and no branch
            // runs, even on success.
            String message = json.getString("rtmessage");
            if(json.getString("rtcode").equals("0000"))
            {
            	DroidInvoiceActivity.accessToken=json.getString("accessToken");
                AppLog.setConfig(activity.getApplicationContext(), "AccessToken", DroidInvoiceActivity.accessToken);
                AppLog.setConfig(activity.getApplicationContext(), "DeviceId", AppLog.getDeviceId(activity.getApplicationContext()));
                AppLog.setConfig(activity.getApplicationContext(), "PhoneNo", phoneNo);
                AppLog.setConfig(activity.getApplicationContext(), "Email", email);
                DroidInvoiceActivity.phoneNo=phoneNo;
                DroidInvoiceActivity.email=email;
                // The cloud-password step is reached only when the reply carries
                // generalCarrierCode, which is first saved to config and the static field. Without
                // it, credentials are stored but no further screen is opened.
                if(json.has("generalCarrierCode"))
                {
                	AppLog.setConfig(DroidInvoiceActivity.instance, "GeneralCarrierCode", json.getString("generalCarrierCode"));
                	DroidInvoiceActivity.generalCarrierCode= json.getString("generalCarrierCode");
                    activity.showSetCloudPassword();
                }
            }
            else
            {
                AppLog.showMessage(DroidInvoiceActivity.instance, "發生錯誤", message);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
