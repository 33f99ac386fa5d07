package com.belsanor.einvoice;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes login. On rtcode 0000 it stores the token and the account identity in both preferences
 * and static fields.
 */
class LoginSuccessHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;
    final String email;
    final String phoneNo;

    LoginSuccessHandler(DroidInvoiceActivity droidinvoiceactivity, String s, String s1)
    {
        activity = droidinvoiceactivity;
        phoneNo = s;
        email = s1;
    }

    @Override
    public void onResult(JSONObject jsonobject)
    {
        try
        {
            String phoneString = jsonobject.getString("rtmessage");
            if(jsonobject.getString("rtcode").equals("0000"))
            {
            	// accessToken is read before anything is saved. If it is missing, the
            	// JSONException leaves every preference untouched.
            	DroidInvoiceActivity.accessToken=jsonobject.getString("accessToken");
                AppLog.setConfig(activity.getApplicationContext(), "AccessToken", DroidInvoiceActivity.accessToken);
                AppLog.setConfig(activity.getApplicationContext(), "DeviceId", AppLog.getDeviceId(activity.getApplicationContext()));
                AppLog.setConfig(activity.getApplicationContext(), "PhoneNo", phoneNo);
                AppLog.setConfig(activity.getApplicationContext(), "Email", email);
                DroidInvoiceActivity.phoneNo=phoneNo;
                DroidInvoiceActivity.email=email;
                // Without generalCarrierCode the login is still saved, but no next screen is
                // opened.
                if(jsonobject.has("generalCarrierCode"))
                {
                	AppLog.setConfig((Context) DroidInvoiceActivity.instance, "GeneralCarrierCode", jsonobject.getString("generalCarrierCode"));
                	DroidInvoiceActivity.generalCarrierCode= jsonobject.getString("generalCarrierCode");
                    activity.showSetCloudPassword();
                }
            }
            else
            {
                // On failure the server's rtmessage is the dialog body. Nothing is saved.
                AppLog.showMessage(DroidInvoiceActivity.instance, "發生錯誤", phoneString);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }
}
