package com.dorrirel.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belsanor.einvoice.ViewHolder;

/**
 * A donation unit picked from the list: its love code, tax id and name go to the confirmation.
 */
class InvoiceItemClickListener implements AdapterView.OnItemClickListener {
	final MyInvoiceDetailActivity activity;

	InvoiceItemClickListener(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		activity.confirmDonation(holder.codeView.getText().toString(), holder.ban, holder.nameView.getText().toString());
	}
}
