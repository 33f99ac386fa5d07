/*
 * Opens the HilifeMain activity on click, starting it from the shared DroidInvoiceActivity
 * instance rather than from the clicked view's context.
 */
package com.belsanor.einvoice;

import android.content.Intent;
import android.view.View;

import com.hilife.HilifeMain;

class HilifeOpenListener implements View.OnClickListener
{
	HilifeOpenListener(PhoneBarcodeView owner) {
		this.owner = owner;
	}

	private final PhoneBarcodeView owner;

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(DroidInvoiceActivity.instance, HilifeMain.class);
		DroidInvoiceActivity.instance.startActivity(intent);
	}
}
