/*
 * Opens the tapped row's invoice detail on tab 0 only; on the cloud tab, taps do nothing.
 */
package com.belsanor.einvoice.search;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchPanel panel;
	ResultItemClickListener(SearchPanel panel) {
		this.panel = panel;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (panel.selectedTab == 0)
			panel.openResult(position);
	}
}
