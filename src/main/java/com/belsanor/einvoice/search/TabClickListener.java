/*
 * Switches the panel to its fixed tab index, restyles the buttons, and reruns the search with the
 * field's current keyword.
 */
package com.belsanor.einvoice.search;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final SearchPanel panel;
	final int tabIndex;

	TabClickListener(SearchPanel panel, int tabIndex) {
		this.panel = panel;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View view) {
		panel.selectedTab = tabIndex;
		panel.updateTabStyles();
		panel.self.onClick(view);
	}
}
