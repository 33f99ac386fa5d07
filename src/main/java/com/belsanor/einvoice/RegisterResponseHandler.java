/*
 * Maps the rtcode of a registration reply to what the user sees next. 0000 opens the general
 * carrier code view with true, two other codes show a message and open it with false, and anything
 * else only shows rtmessage.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;

    RegisterResponseHandler(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json)
    {
        try
        {
            AppLog.log("DroidInvoiceActivity", "showRegisterView1", (new StringBuilder()).append("rtcode=").append(json.getString("rtcode")).append("\n").append(json.toString()).toString());
            // rtmessage is read up front, so a reply lacking it throws and skips every branch
            // after the log.
            String message = json.getString("rtmessage");
            if(json.getString("rtcode").equals("0000"))
            {
                activity.showGeneralCodeView(true);
            } else
            if(json.getString("rtcode").equals("906"))
            {
                // Appends the code to the server text, so message X becomes X(906), before the
                // code view opens.
                AppLog.showMessage(DroidInvoiceActivity.instance, (new StringBuilder()).append(message).append("(906)").toString());
                activity.showGeneralCodeView(false);
            } else
            if(json.getString("rtcode").equals(""))
            {
                AppLog.showMessage(DroidInvoiceActivity.instance, "\u4f60\u5df2\u7533\u8acb\u904e\u5171\u7528\u6234\u5177\uff0c\u8acb\u8f38\u5165\u9a57\u8b49\u78bc\u3002");
                activity.showGeneralCodeView(false);
            } else
            {
                AppLog.showMessage(DroidInvoiceActivity.instance, message);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
