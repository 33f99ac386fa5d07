/*
 * Click handler on the settings screen that switches MainTabController to its code-generation
 * page.
 */
package com.belsanor.einvoice;

import android.view.View;

class GeneralCodeClickListener implements View.OnClickListener {
	final MainTabController	owner;
	
	
	GeneralCodeClickListener(MainTabController owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View view) {
	
		owner.showGeneratorCodeView();
	}
	
}
