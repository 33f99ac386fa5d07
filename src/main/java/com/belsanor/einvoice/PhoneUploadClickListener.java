/*
 * Click handler in the start-screen dialog that saves the phone-upload tab as the start menu and
 * closes the dialog.
 */
package com.belsanor.einvoice;

import android.view.View;

class PhoneUploadClickListener implements View.OnClickListener {
	final MainTabController	owner;
	
		
	PhoneUploadClickListener(MainTabController owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.saveStartMenu(R.id.tab_phoneupload);
	}
	
}
