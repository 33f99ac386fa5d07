/*
 * Dialog button handler for the start-screen dialog that only cancels it and leaves the saved
 * start menu unchanged.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class StartScreenCancelListener implements DialogInterface.OnClickListener {
	final MainTabController	owner;
	
		
	StartScreenCancelListener(MainTabController owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
	
}
