package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.myinvoice.InvoiceListView;
import com.belsanor.einvoice.myinvoice.InvoiceTrashView;

import org.json.JSONObject;

class LastItemCallback implements JsonCallback2 {
    final InvoiceActions actions;
    final int position;
    final InvoiceListView fragment;

    LastItemCallback(InvoiceActions actions2, int index, InvoiceListView fragment2)
    {
        this.actions = actions2;
        this.position = index;
        this.fragment = fragment2;
    }

    @Override
    public void onResult(JSONObject data) {
        // The length is read when the response arrives. Only the response for the final index
        // reloads both the trash and the monthly list.
        if (this.position == InvoiceTrashView.trashDatas.length()-1) {
            actions.loadInvoices();
            fragment.reloadMonthly();
        }
    }
}
