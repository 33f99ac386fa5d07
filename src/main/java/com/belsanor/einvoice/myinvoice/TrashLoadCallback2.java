/*
 * Handles the trash load response: keeps a non-empty datas array in
 * InvoiceTrashActivity.trashInvoices, otherwise tells the user the trash is empty, then refreshes
 * the list.
 */
package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONException;
import org.json.JSONObject;

class TrashLoadCallback2 implements JsonCallback2 {
    final InvoiceTrashActivity activity;

    TrashLoadCallback2(InvoiceTrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            // Cleared first so a stale list never survives a new load, even one whose parsing
            // throws.
            InvoiceTrashActivity.trashInvoices = null;
            if (result.has("datas")
                    && result.getJSONArray("datas").length() > 0) {
                InvoiceTrashActivity.trashInvoices = result.getJSONArray("datas");
            } else {
                AppLog.showMessage(InvoiceTrashActivity.instance, "目前發票回收桶並無任何發票。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the list always redraws from the current static
        // array.
        activity.adapter.notifyDataSetChanged();
    }
}
