/*
 * Stores the deleted invoices from the server reply in InvoiceTrashView.trashDatas and refreshes
 * the trash list.
 */
package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.myinvoice.InvoiceTrashView;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceDataCallback implements JsonCallback2 {
    final InvoiceActions actions;

    InvoiceDataCallback(InvoiceActions actions)
    {
        this.actions = actions;
    }

    @Override
    public void onResult(JSONObject data) {
        try {
            // The array is cleared first, so a missing or empty "datas" array, or a parse error,
            // leaves it null, which BulkActionHandler treats as an empty trash.
            InvoiceTrashView.trashDatas = null;
            if ((data.has("datas")) && (data.getJSONArray("datas").length() > 0)) {
                InvoiceTrashView.trashDatas = data.getJSONArray("datas");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InvoiceTrashView.current.adapter.notifyDataSetChanged();
    }
}
