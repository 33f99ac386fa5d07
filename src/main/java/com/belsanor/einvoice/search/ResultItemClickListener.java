package com.belsanor.einvoice.search;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchPanel panel;
	ResultItemClickListener(SearchPanel panel) {
		this.panel = panel;
	}
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		// Only tab 0 rows open a detail, since only those results are kept in searchResult.
		if (panel.selectedTab == 0)
			panel.openResult(position);
	}
}
