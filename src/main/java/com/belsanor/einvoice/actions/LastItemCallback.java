package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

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
        // Only the last reply of the restore-all to come back, whatever its index, reloads both
        // the trash and the monthly list.
        if (--actions.pendingRestores == 0) {
            actions.loadInvoices();
            fragment.reloadMonthly();
        }
    }
}
