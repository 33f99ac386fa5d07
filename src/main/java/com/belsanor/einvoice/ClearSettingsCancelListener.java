/*
 * Dialog button handler held by a MainTabController that cancels the clear-settings dialog and
 * leaves all stored settings unchanged.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class ClearSettingsCancelListener implements DialogInterface.OnClickListener {
	final MainTabController	owner;
	
		
	ClearSettingsCancelListener(MainTabController owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
	
}
