/*
 * Carries out a choice from the list-actions popup, dispatching on the item's action id: it marks
 * all invoices as read, reopens the quick-actions popup, enters delete mode or opens the trash.
 */
package com.belsanor.einvoice.actions;

import android.view.View;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

class ListActionHandler implements MoreItemListener {
    final InvoiceActions actions;
    final InvoiceListView listView;
    final View anchor;

    ListActionHandler(final InvoiceActions actions, final InvoiceListView listView, final View anchor)
    {
        this.actions = actions;
        this.listView = listView;
        this.anchor = anchor;
    }

    @Override
    public void onItemClick(MoreActionPopup popup, int position, int actionId)
    {
        if (actionId == InvoiceListView.MODE_HALF) {
            InvoiceApi2.setAllInvoicesAsRead(new ReadAllListCallback(this));
        } else if (actionId==InvoiceListView.MODE_WEEK) {
            // The same anchor is reused, so the quick-actions popup reopens where this one was;
            // QuickActionHandler's MODE_WEEK branch opens this popup in turn.
            actions.showQuickActions(listView, anchor);
        } else if (actionId==InvoiceListView.MODE_CATEGORY) {
            DroidInvoiceActivity.instance.enterDeleteMode();
        } else if (actionId==InvoiceListView.MODE_DAY) {
            DroidInvoiceActivity.instance.openInvoiceTrash();
        }
    }
}
