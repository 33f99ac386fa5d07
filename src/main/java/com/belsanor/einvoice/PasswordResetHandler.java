/*
 * On rtcode 0000, clears the saved PASSWORD marker, selects the phone-upload tab, saves the
 * current static access token with AccountStatus Done, and rebuilds the account screens; otherwise
 * it shows rtmessage.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordResetHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;

    PasswordResetHandler(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json)
    {
        try
        {
            if(json.getString("rtcode").equals("0000"))
            {
            	AppLog.removeConfig(DroidInvoiceActivity.instance, "PASSWORD");
                // The tab id is set first so that initAccountScreen, called last, opens on the
                // phone-upload tab.
                activity.currentTabId = R.id.tab_phoneupload;
            	AppLog.setConfig(DroidInvoiceActivity.instance, "AccessToken", DroidInvoiceActivity.accessToken);
            	AppLog.setConfig(DroidInvoiceActivity.instance, "AccountStatus", "Done");
            	activity.loadPrefsAndRegister();
            	activity.setupDrawer();
                activity.initAccountScreen();
            } else
            {
                String rtmsg = json.getString("rtmessage");
                AppLog.showMessage(DroidInvoiceActivity.instance, rtmsg);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
