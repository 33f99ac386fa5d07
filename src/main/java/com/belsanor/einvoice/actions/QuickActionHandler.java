/*
 * Applies a button choice from QuickActionPopup2, keyed by the mode id the popup gave that button.
 * Ids up to MODE_STORE change the list's mode. The other branches switch the ViewFlipper page and
 * header, mark all invoices read, or open the list-actions popup. Each branch returns, so only one
 * runs.
 */
package com.belsanor.einvoice.actions;

import android.view.View;
import android.widget.ViewFlipper;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.myinvoice.InvoiceListView;

class QuickActionHandler implements QuickActionListener {
    final InvoiceActions actions;
    final InvoiceListView listView;
    final View anchor;

    QuickActionHandler(final InvoiceActions actions, final InvoiceListView listView, final View anchor)
    {
        this.actions = actions;
        this.listView = listView;
        this.anchor = anchor;
    }

    @Override
    public void onActionSelected(QuickActionPopup2 popup, int position, int id) {
        // QUARTER and INVALID switch the display rather than the sort, and WEEK only opens another
        // menu, so these keep the earlier choice, which the popup highlights next time.
        if (id != InvoiceListView.MODE_QUARTER && id != InvoiceListView.MODE_INVALID && id != InvoiceListView.MODE_WEEK) {
            InvoiceActions.lastSelectedAction = id;
        }
        // Any id checked below must be greater than MODE_STORE, or this branch takes it first.
        if (id <= InvoiceListView.MODE_STORE) {
            this.listView.setMode(id);
            return;
        }
        if (id == InvoiceListView.MODE_YEAR) {
            this.listView.findViewById(R.id.myinvoice_header).setVisibility(View.GONE);
            ((ViewFlipper) this.listView.findViewById(R.id.viewFlipper1)).setDisplayedChild(1);
            InvoiceActions.lastViewMode = id;
            return;
        }
        if (id == InvoiceListView.MODE_QUARTER) {
            InvoiceListView.includeCarrier = true;
            this.listView.findViewById(R.id.myinvoice_header).setVisibility(View.GONE);
            ((ViewFlipper) this.listView.findViewById(R.id.viewFlipper1)).setDisplayedChild(2);
            // QUARTER and INVALID also set defaultViewMode, which picks the highlighted fun6 or
            // fun5 button; YEAR only records lastViewMode.
            InvoiceActions.defaultViewMode = id;
            InvoiceActions.lastViewMode = id;
            return;
        }
        if (id == InvoiceListView.MODE_INVALID) {
            InvoiceListView.includeCarrier = false;
            InvoiceActions.defaultViewMode = id;
            InvoiceActions.lastViewMode = id;
            this.listView.findViewById(R.id.myinvoice_header).setVisibility(View.VISIBLE);
            ((ViewFlipper) this.listView.findViewById(R.id.viewFlipper1)).setDisplayedChild(0);
            this.listView.listAdapter.notifyDataSetChanged();
            return;
        }
        if (id == InvoiceListView.MODE_HALF) {
            InvoiceApi2.setAllInvoicesAsRead(new ReadAllCallback(this));
            return;
        }
        if (id == InvoiceListView.MODE_WEEK) {
            this.actions.showListActions(this.listView, this.anchor);
            return;
        }
    }
}
