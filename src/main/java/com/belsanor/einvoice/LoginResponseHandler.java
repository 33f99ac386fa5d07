/*
 * Handles a JSON reply for the given phone number and email, branching on whether rtmessage equals
 * the string "true"; any other value shows the activity's registration info.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class LoginResponseHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;
    final String email;
    final String phoneNo;

    LoginResponseHandler(DroidInvoiceActivity activity, String phoneNo, String email)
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
        	AppLog.log(getClass().getSimpleName(), "Response="+json.toString());
            if(json.getString("rtmessage").equals("true"))
            {
            	// A stored PASSWORD value of SAVING sends the user to set a cloud password. Any
            	// other or absent value saves the device id, phone number and email to config and
            	// shows a login prompt.
            	if(AppLog.getConfig(DroidInvoiceActivity.instance, "PASSWORD")!=null&&AppLog.getConfig(DroidInvoiceActivity.instance, "PASSWORD").equals("SAVING"))
            		activity.showSetCloudPassword();
            	else
            	{
            		AppLog.setConfig(activity.getApplicationContext(), "DeviceId", AppLog.getDeviceId(activity.getApplicationContext()));
                    AppLog.setConfig(activity.getApplicationContext(), "PhoneNo", phoneNo);
                    AppLog.setConfig(activity.getApplicationContext(), "Email", email);
            		AppLog.showMessage(DroidInvoiceActivity.instance, "", "使用者已存在，請輸入您的雲端發票密碼，進行登入");
            	}
            }
            else
            	activity.showRegisterInfo();
          
        }
        catch(Exception e)
        {
            // Any failure, including a missing rtmessage key, is only printed, leaving the screen
            // unchanged.
            e.printStackTrace();
        }
    }
}
