package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the server's rtmessage, then reloads the period shown by host.owner (monthly mode only).
 */
class DeleteResponseCallback implements JsonCallback2{
    final InvoiceListAdapter host;

    DeleteResponseCallback(InvoiceListAdapter host){
        this.host = host;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            AppLog.showMessage(DroidInvoiceActivity.instance, result.getString("rtmessage"));

            // Reached only if rtmessage parsed; a response without it skips the reload.
            host.owner.reloadMonthly();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
