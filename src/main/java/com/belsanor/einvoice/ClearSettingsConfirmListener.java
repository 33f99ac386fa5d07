/*
 * Dialog button handler that wipes the stored personal settings, clears the activity's saved view
 * ids, then returns the user to the phone login screen.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class ClearSettingsConfirmListener implements DialogInterface.OnClickListener {
	final MainTabController	owner;
	
		
	ClearSettingsConfirmListener(MainTabController owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		MainTabController.clearAllSettings();
		DroidInvoiceActivity.clearViewIds();
		owner.activity.showPhoneLogin();
	}
	
}
