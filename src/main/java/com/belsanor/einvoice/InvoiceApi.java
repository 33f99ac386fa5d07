/*
 * Static helpers that build query URLs for the invoice server's JSP endpoints and send them
 * through SslPageLoadTask, with the JSON result going to a JsonCallback. Each URL carries the
 * static DroidInvoiceActivity.accessToken, so that field must be set, as LoginResultHandler does,
 * before these calls. Paths are relative to baseUrl. showAdBanner loads the config's "adv" URL
 * into a WebView of the activity given to setActivity.
 */
package com.belsanor.einvoice;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceApi {
	/**
	 * Copied once at class initialisation; a later reassignment of InvoiceApi2.baseUrl is not seen
	 * here.
	 */
	public static  String baseUrl = InvoiceApi2.baseUrl;
	/**
	 * showAdBanner dereferences this, so setActivity must be called first.
	 */
	public static Activity currentActivity;
	
	public static void setActivity(Activity activity) {
		currentActivity = activity;
	}
	
	public static void getSalesNews(JsonCallback callback, String hash)
	{
	    String url = "GetSalesNews.jsp?";
	    url += "accessToken=" + DroidInvoiceActivity.accessToken + "&";
	    url += "hash=" + hash;
	    sendRequest(callback, url);
	}
	
	public static void getInvoiceBody(JsonCallback callback, JSONObject invoiceHeader)
	{
		String invNum = null;
		String invYear = null;
		String invPeriod = null;
		String uploadByUser = null;
		
		// If a key is missing, that key and the ones after it stay null and are sent as the text
		// "null".
		try {
			invNum = invoiceHeader.getString("invNumber");
			invYear = invoiceHeader.getString("invYear");
			invPeriod = invoiceHeader.getString("invPeriod");
			uploadByUser = invoiceHeader.getString("uploadByUser");
	    	// "true" becomes "1"; "false" or any other text becomes "0".
	    	if(uploadByUser.equals("true")){
	    		uploadByUser = "1";
	    	}
	    	else {
	    		uploadByUser = "0";
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "GetUserInvoiceBody.jsp?";
	    url += "accessToken=" + DroidInvoiceActivity.accessToken + "&";
	    url += "invNumber=" + invNum + "&";
	    url += "invYear=" + invYear + "&";
	    url += "invPeriod=" + invPeriod + "&";
	    url += "uploadByUser=" + uploadByUser;
	    sendRequest(callback, url);
	}
	
	public static void setCarrierDonate(JsonCallback callback, String carrierType,String cardNumber, String invoiceYear,String invoicePeriodNumber, String invoiceNumber ,String invoiceDate,String ngoId, String ubn) {
		String url = "SetUserCarrierInvoiceDonate.jsp?";
	    url += "accessToken=" + DroidInvoiceActivity.accessToken;
	    url += "&cardType=" + carrierType;
	    // A carrier code may hold '+', which the query would read as a space.
	    url += "&cardNo=" + URLEncoder.encode(cardNumber);
	    url += "&invYear=" + invoiceYear;
	    url += "&invPeriod=" + invoicePeriodNumber;
	    url += "&invNumber=" + invoiceNumber;
	    url += "&invDate=" + invoiceDate;
	    url += "&npoNum=" + ngoId;
	    url += "&npoBan=" + ubn;
	    
	    // The token is masked here, and sendRequest logs the URL again, also masked.
	    AppLog.log("Url=" + maskAccessToken(url));
	    sendRequest(callback, url);
	}
	
	public static void addUserInvoice(JsonCallback callback, String invYear,String invPeriod,String invNumber,String randomNumber,String sellerName,String invAmount, String invUUid)
	{
	    String url = "AddUserInvoice.jsp?";
	    url += "accessToken=" + DroidInvoiceActivity.accessToken;
	    url += "&invYear=" + invYear;
	    url += "&invPeriod=" + invPeriod;
	    url += "&invNumber=" + invNumber;
	    url += "&randomNumber=" + randomNumber;
	    url += "&invAmount=" + invAmount;
	    url += "&sellerName=" + sellerName;
	    // Optional: when invUUid is null, the parameter is left out.
	    if(invUUid != null) {
	    	url += "&invUUid=" + invUUid;
	    }
	    
	    sendRequest(callback, url);
	}
	
	private static void sendRequest(JsonCallback callback, String url)
	{
		String urlFull = baseUrl + url;
		
		AppLog.log("InvoiceRequest", "send", maskAccessToken(urlFull));
		// Paths containing "AppConfig" or "UpdateNotificationToken" get SslPageLoadTask's
		// two-argument constructor with false; all other paths use the one-argument form.
		if (url.indexOf("AppConfig")<0 && url.indexOf("UpdateNotificationToken")<0) {
		    new SslPageLoadTask(callback).execute(urlFull);
		} else {
		    new SslPageLoadTask(callback, false).execute(urlFull);
		}
	}  

	// Hides the access token value in URLs written to the log.
	private static String maskAccessToken(String url) {
		// Example: "x.jsp?accessToken=abc&hash=1" becomes "x.jsp?accessToken=***&hash=1".
		return url.replaceAll("accessToken=[^&]*", "accessToken=***");
	}

	public static void showAdBanner(JSONObject appConfig) {
      // Does nothing when the current activity's layout has no banner view.
      if(currentActivity.findViewById(R.id.app_adBanner) != null) {       	
          if (appConfig.has("adv")) {
          	String query;
          	WebView webView = (WebView) currentActivity.findViewById(R.id.app_adBanner);
          	webView.setVisibility(View.VISIBLE);
      		webView.invalidate();
          	// Appends the view's current pixel size, e.g. "?w=720&h=120", so the "adv" value must
          	// not carry its own query string.
          	query = "?w="+webView.getWidth()+"&h="+webView.getHeight();
          	
          	
          	AppLog.log("MyInvoiceDetailView", "webView w="+webView.getWidth() + " h="+webView.getHeight());
  			webView.getSettings().setBuiltInZoomControls(false);
  			webView.getSettings().setJavaScriptEnabled(true);
  			webView.getSettings().setSupportMultipleWindows(true);
  			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
  			webView.getSettings().setLoadsImagesAutomatically(true);
  			webView.getSettings().setLightTouchEnabled(true);
  			webView.getSettings().setDomStorageEnabled(true);
  			webView.getSettings().setLoadWithOverviewMode(true);
  			webView.getSettings().setUseWideViewPort(true);
  			// Navigation inside the banner is handled by LocalUrlWebViewClient.
  			webView.setWebViewClient(new LocalUrlWebViewClient());
  			
  			try {
          		webView.loadUrl(appConfig.getString("adv")+query);
          	} catch(JSONException e) {
          		e.printStackTrace();
          	}
          } else {
              if ( currentActivity.findViewById(R.id.app_adBanner) != null) {  
              }            	  	
          }
      }

	}
}
