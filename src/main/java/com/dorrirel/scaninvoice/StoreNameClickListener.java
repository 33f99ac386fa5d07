/*
 * Tapping a seller row in the store search dialog copies that name into the dialog's own name
 * field. The form changes only when the dialog is confirmed.
 */
package com.dorrirel.scaninvoice;

import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.R;

class StoreNameClickListener implements View.OnClickListener {

	final StoreSearchCallback parent;
	final String storeName;

	StoreNameClickListener(StoreSearchCallback parent, String storeName) {
		this.parent = parent;
		this.storeName = storeName;
	}

	@Override
	public void onClick(View v) {
		((EditText) this.parent.layout.findViewById(R.id.storeName)).setText(this.storeName);
	}

}
