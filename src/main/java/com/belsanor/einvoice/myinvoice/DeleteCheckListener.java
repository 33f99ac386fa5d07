/*
 * Records a row's checkbox state in the adapter's shared deleteChecked array at that row's
 * position, where confirmDelete counts the marks and deleteSelected reads them; each change is
 * logged.
 */
package com.belsanor.einvoice.myinvoice;

import android.widget.CompoundButton;

import com.belsanor.einvoice.AppLog;

class DeleteCheckListener implements CompoundButton.OnCheckedChangeListener {
	final InvoiceListAdapter adapter;
	final int position;
	
	DeleteCheckListener(InvoiceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.deleteChecked[position] = isChecked;

	    AppLog.log("MyInvoiceListAdapter", "[" + position + "] delCheckArr=" + adapter.deleteChecked[position]);
	}

}
