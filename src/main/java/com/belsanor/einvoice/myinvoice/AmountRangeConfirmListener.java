/*
 * Confirm button of an amount-range dialog: reads the minimum and maximum fields from the dialog's
 * content view and passes both to the owning list view's amount-range search.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.R;

class AmountRangeConfirmListener implements DialogInterface.OnClickListener {

	final InvoiceListView owner;
	final View view;

	AmountRangeConfirmListener(InvoiceListView inView, View inMyView) {
		owner = inView;
		view = inMyView;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		EditText maxMoney = (EditText) view.findViewById(R.id.maxMoney);
		EditText minMoney = (EditText) view.findViewById(R.id.minMoney);

		// Passes raw text, minimum first; nothing here checks for empty or non-numeric input.
		owner.searchByAmountRange(minMoney.getText().toString(),
			maxMoney.getText().toString());

	}
}
