package com.belsanor.einvoice;

import android.view.View;

class GeneralCodeClickListener implements View.OnClickListener {
	final MainTabController	owner;
	
	
	GeneralCodeClickListener(MainTabController outerInstance) {
		this.owner=outerInstance;
	}
	
	@Override
	public void onClick(View view) {
	
		owner.showGeneratorCodeView();
	}
	
}
