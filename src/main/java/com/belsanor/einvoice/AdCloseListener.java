/*
 * Hides both the full-screen ad WebView it was built with and the clicked close button;
 * AdWebViewClient attaches it after making both visible.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.webkit.WebView;

class AdCloseListener implements View.OnClickListener {
	final AdWebViewClient adWebViewClient;
	final WebView webView;

	AdCloseListener(AdWebViewClient adWebViewClient, WebView webView) {
		this.adWebViewClient = adWebViewClient;
		this.webView = webView;
	}

	@Override
	public void onClick(View v) {
		webView.setVisibility(View.INVISIBLE);
		v.setVisibility(View.INVISIBLE);

	}

}
