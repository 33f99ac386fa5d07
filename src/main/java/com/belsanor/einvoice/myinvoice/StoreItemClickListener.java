/*
 * Tapping a store name in the dialog's list copies that name into the storeName field of the same
 * dialog layout, ready for the confirm button.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.R;

class StoreItemClickListener implements View.OnClickListener {

	final StoreListDialogHandler parent;
	final String name;

	StoreItemClickListener(StoreListDialogHandler inParent, String inName) {
		parent = inParent;
		name = inName;
	}

	@Override
	public void onClick(View view) {
		((EditText) parent.layout.findViewById(R.id.storeName))
			.setText(name);
	}
}
