/*
 * Confirm button of the store search dialog: reads the text in the storeName field, whether typed
 * or filled by a list tap, and starts the owning list view's store search with it.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belsanor.einvoice.R;

class StoreNameConfirmListener implements DialogInterface.OnClickListener {

	final StoreListDialogHandler parent;

	StoreNameConfirmListener(StoreListDialogHandler inParent) {
		parent = inParent;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		EditText storeName = (EditText) parent.layout
			.findViewById(R.id.storeName);

		parent.owner.searchStore(storeName.getText().toString());
	}
}
