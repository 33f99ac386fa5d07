/*
 * Shows the same confirmation as ReadAllCallback for the mark-all-read request sent from the
 * list-actions popup; any reply, whatever it holds, shows the same message.
 */
package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class ReadAllListCallback implements JsonCallback2 {
    final ListActionHandler handler;

    ReadAllListCallback(ListActionHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResult(JSONObject data) {
        AppLog.showMessage(DroidInvoiceActivity.instance, "發票已全部設為已讀。");
    }
}
