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
        public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
               activity.switchTab(activity.tabIds[arg2]);
               activity.drawerLayout.closeDrawer(activity.drawerView);
        }
}
