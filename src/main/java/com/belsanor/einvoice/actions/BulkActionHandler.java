/*
 * Routes a tap in the two-item trash menu built by showRestoreDeleteMenu to restore-all or
 * delete-all, both of which act on InvoiceTrashView.trashDatas.
 */
package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.myinvoice.InvoiceListView;
import com.belsanor.einvoice.myinvoice.InvoiceTrashView;

class BulkActionHandler implements QuickActionItemListener {
    final InvoiceActions actions;
    final InvoiceListView listView;

    BulkActionHandler(final InvoiceActions actions, final InvoiceListView listView)
    {
        this.actions = actions;
        this.listView = listView;
    }

    @Override
    public void onItemClick(QuickActionPopup popup, int position, int actionId)
    {
        // A null or empty trash means there is nothing to send, and this guard also keeps both
        // bulk methods from reading a null array.
        if ((InvoiceTrashView.trashDatas == null) || (InvoiceTrashView.trashDatas.length() <= 0))
            return;
        if (position == 0) {
            actions.restoreAllInvoices(listView);
        } else if (position == 1) {
            actions.deleteAllInvoices(listView);
        }
    }
}
