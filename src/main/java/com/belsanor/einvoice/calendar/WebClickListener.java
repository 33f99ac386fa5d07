package com.belsanor.einvoice.calendar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store event's web page.
 */
class WebClickListener implements View.OnClickListener {

	final SalesNewDetailCallback detailCallback;
	final String url;

	WebClickListener(SalesNewDetailCallback detailCallback_, String url_) {
		this.detailCallback = detailCallback_;
		this.url = url_;
	}

	@Override
	public void onClick(View v) {
		detailCallback.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
