package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

import org.json.JSONObject;

class LastItemCallback implements JsonCallback2 {
    final InvoiceActions actions;
    final int position;
    final InvoiceListView listView;

    LastItemCallback(InvoiceActions actions, int position, InvoiceListView listView)
    {
        this.actions = actions;
        this.position = position;
        this.listView = listView;
    }

    @Override
    public void onResult(JSONObject data) {
        // Only the last reply of the restore-all to come back, whatever its index, reloads both
        // the trash and the monthly list.
        if (--actions.pendingRestores == 0) {
            actions.loadInvoices();
            listView.reloadMonthly();
        }
    }
}
