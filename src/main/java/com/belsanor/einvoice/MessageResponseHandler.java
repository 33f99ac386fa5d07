package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's rtmessage whatever rtcode says. If rtmessage is missing, nothing is shown.
 */
class MessageResponseHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;

    MessageResponseHandler(DroidInvoiceActivity droidinvoiceactivity)
    {
        activity = droidinvoiceactivity;
    }

    @Override
    public void onResult(JSONObject jsonobject)
    {
        try
        {
            AppLog.showMessage(DroidInvoiceActivity.instance, jsonobject.getString("rtmessage"));
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }
}
