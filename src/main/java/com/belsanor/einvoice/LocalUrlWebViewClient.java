/*
 * Every link clicked in a web view that uses this client is kept from normal navigation. Only
 * links with the two prefixes lead anywhere.
 */
package com.belsanor.einvoice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定義WebViewClient.<br/>
 * 拆解webView顯示模式，針對[local:]開頭做webView本身顯示，[new:]開頭則叫系統browser開啟。
 */
final class LocalUrlWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null) {
			if (url.indexOf("local:") == 0 && url.indexOf("local:http") == 0) {
				final String localUrl = url.substring(url.indexOf("local:") + 6);

				WebView adFullWebView = (WebView) InvoiceApi.currentActivity.findViewById(R.id.app_adFull_webview);
				// The ad page receives the web view's pixel size as a query string, for example
				// ?w=720&h=1280.
				String urlParam = "?w=" + adFullWebView.getWidth() + "&h=" + adFullWebView.getHeight();
				adFullWebView.setVisibility(View.VISIBLE);
				adFullWebView.getSettings().setUseWideViewPort(true);
				adFullWebView.getSettings().setJavaScriptEnabled(true);
				adFullWebView.loadUrl(localUrl + urlParam);

				View close = InvoiceApi.currentActivity.findViewById(R.id.app_close_adFull_webview);
				close.setVisibility(View.VISIBLE);
				close.setOnClickListener(new HideWebViewListener(this, adFullWebView));
			} else if (url.indexOf("new:") == 0 && url.indexOf("new:http") == 0) {
				final String externalUrl = url.substring(url.indexOf("new:") + 4);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(externalUrl));
				InvoiceApi.currentActivity.startActivity(intent);
			}
		}
		// Returning true for every URL, including null and unmatched ones, leaves the clicked web
		// view on its current page.
		return true;
	}
}
