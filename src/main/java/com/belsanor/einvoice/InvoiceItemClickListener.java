/*
 * Drawer list click handler: the tapped row's position indexes DroidInvoiceActivity.tabIds to pick
 * the tab, then the drawer closes.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.widget.AdapterView;

@SuppressWarnings("deprecation")
class InvoiceItemClickListener implements AdapterView.OnItemClickListener    {

        final DroidInvoiceActivity activity;

        InvoiceItemClickListener(DroidInvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
               // The drawer rows and tabIds must keep the same order and count, or a row opens the
               // wrong tab or overruns the array.
               activity.switchTab(activity.tabIds[position]);
               activity.drawerLayout.closeDrawer(activity.drawerView);
        }
}
