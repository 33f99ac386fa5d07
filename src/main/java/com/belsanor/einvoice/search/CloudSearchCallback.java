/*
 * Handles the cloud-tab search response. An empty "datas" array shows the no-data image, a
 * non-empty one shows the list and passes the JSON to the adapter, and a response without "datas"
 * changes nothing. It leaves panel.searchResult untouched.
 */
package com.belsanor.einvoice.search;

import android.view.View;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class CloudSearchCallback implements JsonCallback2 {
	final SearchPanel panel;
	CloudSearchCallback(SearchPanel panel) {
		this.panel = panel;
	}
	@Override
	public void onResult(JSONObject json) {
		try {
			if (json.has("datas")) {
				
				if (json.getJSONArray("datas").length()==0) {
					panel.resultList.setVisibility(View.GONE);
					panel.noDataView.setVisibility(View.VISIBLE);
				} else {
		        	panel.resultList.setVisibility(View.VISIBLE);
		        	panel.noDataView.setVisibility(View.GONE);
		        	panel.adapter.setResult(json);
				}
				
			}
		} catch (Exception e) {
			
		}
	}
}
