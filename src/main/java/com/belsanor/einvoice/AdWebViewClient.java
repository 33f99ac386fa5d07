/*
 * Intercepts every link the ad banner WebView tries to follow, and the view never navigates itself
 * because the method always returns true. A URL starting with local:http is loaded into the
 * full-screen ad WebView, with AdCloseListener wired to its close button. One starting with
 * new:http is handed to an external app through an ACTION_VIEW intent. Any other URL is dropped.
 */
package com.belsanor.einvoice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url != null) {
			if (url.indexOf("local:http") == 0) {

				/*  show view popup */
				String fullUrl = url.substring(url.indexOf("local:") + 6);
				WebView adFullWebView = (WebView) DroidInvoiceActivity.instance.findViewById(R.id.app_adFull_webview);

				String popSize = "?w="+adFullWebView.getWidth()+"&h="+adFullWebView.getHeight(); 

				adFullWebView.setVisibility(View.VISIBLE);
				adFullWebView.getSettings().setUseWideViewPort(true);
				adFullWebView.getSettings().setJavaScriptEnabled(true);
			
				adFullWebView.loadUrl(fullUrl+popSize);

				
				
				View closeWebViewBtn = DroidInvoiceActivity.instance.findViewById(R.id.app_close_adFull_webview);
				closeWebViewBtn.setVisibility(View.VISIBLE);
				closeWebViewBtn.setOnClickListener(new AdCloseListener(this, adFullWebView));

			}
			else if (url.indexOf("new:http") == 0) {

				/*  open with an external app */				
				String fullUrl = url.substring(url.indexOf("new:") + 4);
				Intent activityIntent = new Intent(Intent.ACTION_VIEW);

				activityIntent.setData(Uri.parse(fullUrl)); 
				DroidInvoiceActivity.instance.startActivity(activityIntent);
			}
		}
		return true;
	}


}
