/*
 * Tapping a summary text view asks the owner's list adapter to cycle that view's summary mode.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.View;
import android.widget.TextView;

class TextFieldClickListener implements View.OnClickListener {

	final InvoiceListView owner;

	TextFieldClickListener(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public void onClick(View view) {
		owner.listAdapter.cycleSummaryMode((TextView) view);
	}
}
