/*
 * Forwards a choice from the invoice detail popup to the activity's detail view, reached through
 * the static DroidInvoiceActivity.instance: MODE_CARRIER calls deleteInvoice, MODE_DONATION calls
 * openLoveDialog, and any other id does nothing.
 */
package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

class OptionActionHandler implements DetailItemListener {
    final InvoiceActions actions;

    OptionActionHandler(final InvoiceActions actions)
    {
        this.actions = actions;
    }

    @Override
    public void onItemClick(DetailActionPopup popup, int position, int actionId)
    {
        if (actionId == InvoiceListView.MODE_CARRIER) {
            DroidInvoiceActivity.instance.invoiceDetailView.deleteInvoice();
        } else if (actionId == InvoiceListView.MODE_DONATION) {
            DroidInvoiceActivity.instance.invoiceDetailView.openLoveDialog();
        }
    }
}
