/*
 * Confirm button of the store search dialog: it copies whatever the dialog's name field holds,
 * typed or picked from the list, into the form's seller field.
 */
package com.dorrirel.scaninvoice;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belsanor.einvoice.R;

class StoreSelectListener implements DialogInterface.OnClickListener {
	final StoreSearchCallback parent;
	StoreSelectListener(StoreSearchCallback parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText storeNameField = (EditText) this.parent.layout.findViewById(R.id.storeName);
		this.parent.activity.setSellerName(storeNameField.getText().toString());
	}
}
