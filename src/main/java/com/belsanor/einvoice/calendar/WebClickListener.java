/*
 * Starts an ACTION_VIEW intent for a store event's URL through the detail callback's activity, so
 * the system picks the app that handles it, usually a browser.
 */
package com.belsanor.einvoice.calendar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store event's web page.
 */
class WebClickListener implements View.OnClickListener {

	final SalesNewDetailCallback detailCallback;
	/**
	 * Passed to Uri.parse unchecked when the button is clicked.
	 */
	final String url;

	WebClickListener(SalesNewDetailCallback detailCallback, String url) {
		this.detailCallback = detailCallback;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		detailCallback.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
