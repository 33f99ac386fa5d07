/*
 * Shows the rtmessage field of any JSON reply to the user, whatever its rtcode; if the key is
 * absent, the JSONException is printed and nothing is shown.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

class MessageResponseHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;

    MessageResponseHandler(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json)
    {
        try
        {
            AppLog.showMessage(DroidInvoiceActivity.instance, json.getString("rtmessage"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
