/*
 * Click handler for the close control of the full-screen ad web view: it hides that web view and
 * the clicked control itself, both with INVISIBLE.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.webkit.WebView;

class HideWebViewListener implements View.OnClickListener {
	final LocalUrlWebViewClient client;
	final WebView adFullWebView;

	HideWebViewListener(LocalUrlWebViewClient client, WebView adFullWebView) {
		this.client = client;
		this.adFullWebView = adFullWebView;
	}

	@Override
	public void onClick(View v) {
		adFullWebView.setVisibility(View.INVISIBLE);
		v.setVisibility(View.INVISIBLE);
	}
}
