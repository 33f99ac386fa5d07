package com.belsanor.einvoice.myinvoice;

import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class LoginRefreshCallback implements JsonCallback2 {
	final LoginResponseHandler parent;

	LoginRefreshCallback(LoginResponseHandler inParent) {
		parent = inParent;
	}

	@Override
	public void onResult(JSONObject json) {
		// Draws the pie chart from the second period request's response.
		parent.owner.drawPieChart(json);
	}

}
