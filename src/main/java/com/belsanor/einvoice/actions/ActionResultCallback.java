/*
 * Handles the server reply to the request sent by deleteAllInvoices: it shows the reply's
 * "rtmessage" to the user, then reloads the deleted-invoice list and the monthly list so both
 * reflect what was removed.
 */
package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

import org.json.JSONException;
import org.json.JSONObject;

class ActionResultCallback implements JsonCallback2 {
    final InvoiceActions actions;
    final InvoiceListView listView;

    ActionResultCallback(InvoiceActions actions, InvoiceListView listView)
    {
        this.actions = actions;
        this.listView = listView;
    }

    @Override
    public void onResult(JSONObject data) {
        // If "rtmessage" is missing, the JSONException also skips the reloads, because all calls
        // share this try.
        try {
            // The message is shown first, then the two reloads run; loadInvoices refreshes the
            // trash through InvoiceDataCallback.
            AppLog.showMessage(DroidInvoiceActivity.instance, data.getString("rtmessage"));
            actions.loadInvoices();
            listView.reloadMonthly();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
