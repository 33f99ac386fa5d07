/*
 * Builds each request the app sends to the invoice server and hands it to RequestSender. Each
 * public method assembles an endpoint path and query, usually with
 * DroidInvoiceActivity.accessToken read at call time, and passes it to sendGet, sendGetWithFlag,
 * sendGetWithOptions or sendPost. These prefix baseUrl, log the URL without its query, choose
 * whether a progress dialog shows, and enqueue on one Volley queue that getRequestQueue creates
 * from context on first use, so context must be set first. Replies reach the caller's
 * JsonCallback2 through the listeners, which also pass each parsed reply to showAdBanner.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceApi2 {
	/**
	 * Relative paths from the API methods are appended to this; a path under gov/ lands in that
	 * folder of the same base.
	 */
	static public String baseUrl = "https://www.invoiceapp.example/ci/api/";
	/**
	 * Shared by all requests; null until getRequestQueue first runs.
	 */
	static RequestQueue requestQueue = null;
	/**
	 * Must be assigned before the first request, since getRequestQueue builds the Volley queue
	 * from it.
	 */
	public static Context context = null;

	/**
	 * invUuid is optional: null leaves invUUid out of the query, while a null in any other
	 * argument is sent as the text null by encodeParam.
	 */
	public static void addUserInvoice(JsonCallback2 callback, String invYear, String invPeriod, String invNumber, String randomNumber, String sellerName, String invAmount, String invUuid) {
		String url = "AddUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" + encodeParam(invYear) + "&invPeriod=" + encodeParam(invPeriod) + "&invNumber=" + encodeParam(invNumber) + "&randomNumber=" + encodeParam(randomNumber) + "&invAmount=" + encodeParam(invAmount) + "&sellerName=" + encodeParam(sellerName);
		if (invUuid != null) {
			url += "&invUUid=" + encodeParam(invUuid);
		}
		sendGet(callback, url);
	}

	public static void getUserGovCode(JsonCallback2 callback) {
		String url = "GetUserGovcode.jsp?accessToken=" + DroidInvoiceActivity.accessToken;
		sendGet(callback, url);
	}

	/**
	 * Unlike most requests here, this one carries no access token, only the encoded mobile and
	 * email.
	 */
	public static void forgetVerifyCode(JsonCallback2 callback, String mobile, String email) {
		String url = "gov/ForgetVerifyCode.jsp?mobile=" + encodeParam(mobile) + "&email=" + encodeParam(email);
		sendGet(callback, url);
	}


	/**
	 * params is appended verbatim after an ampersand, so the caller must pass a query fragment
	 * that is already URL-encoded.
	 */
	public static void deleteUserInvoice(JsonCallback2 callback, String params) {

		String url = "DeleteUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&" + params;
		sendGet(callback, url);
	}

	/**
	 * Takes the invoice number before year and period, unlike addUserInvoice; each value is
	 * encoded.
	 */
	public static void undeleteUserInvoice(JsonCallback2 callback, String invNumber, String invYear, String invPeriod) {

		String url = "UnDeleteUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invNumber="+encodeParam(invNumber)+"&invYear="+encodeParam(invYear)+"&invPeriod="+encodeParam(invPeriod);
		sendGet(callback, url);

	}


	public static void getUserSubCarrierList(JsonCallback2 callback ) {

		String url = "GetUserSubCarrierList.jsp?accessToken=" + DroidInvoiceActivity.accessToken;
		sendGet(callback, url);
	}


	/**
	 * versionName stays empty when the package lookup throws, and it is appended without encoding.
	 */
	public static void getAppConfig(JsonCallback2 callback ) {

		String version = "";
		try {
			PackageInfo pInfo = DroidInvoiceActivity.instance.getPackageManager().getPackageInfo(DroidInvoiceActivity.instance.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String url = "AppConfig.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&device=g&version="+version;

		// Sent with no progress dialog and with showNetworkError false.
		sendGetWithOptions(callback, url, false, false);
	}

	/**
	 * All eight card and invoice fields are encoded one by one; none is optional, so null values
	 * go out as the text null.
	 */
	public static void setUserCarrierInvoiceDonate(JsonCallback2 callback, String cardType, String cardNo, String invYear, String invPeriod, String invNumber, String invDate, String npoNum, String npoBan ) {

		String url = "SetUserCarrierInvoiceDonate.jsp?accessToken=" + DroidInvoiceActivity.accessToken;
		url += "&cardType=" + encodeParam(cardType);
		url += "&cardNo=" + encodeParam(cardNo);
		url += "&invYear=" + encodeParam(invYear);
		url += "&invPeriod=" + encodeParam(invPeriod);
		url += "&invNumber=" + encodeParam(invNumber);
		url += "&invDate=" + encodeParam(invDate);
		url += "&npoNum=" + encodeParam(npoNum);
		url += "&npoBan=" + encodeParam(npoBan);

		// withoutQuery strips the token and card fields, so this log line shows only the endpoint
		// name.
		AppLog.log("Url=" + withoutQuery(url));

		sendGet(callback, url);
	}




	/**
	 * The plain variant goes through sendGet and so always shows the progress dialog.
	 */
	public static void getUserInvoice(JsonCallback2 callback, String invYear, String invPeriod) {

		String url = "GetUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" + encodeParam(invYear) + "&invPeriod=" + encodeParam(invPeriod);
		sendGet(callback, url);
	}

	/**
	 * Same endpoint as getUserInvoice with type=1 added; the caller decides whether the progress
	 * dialog shows.
	 */
	public static void getUserInvoiceType1(JsonCallback2 callback, String invYear, String invPeriod, boolean showProgress) {

		String url = "GetUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" + encodeParam(invYear) + "&invPeriod=" + encodeParam(invPeriod) + "&type=1";
		sendGetWithFlag(callback, url, showProgress);
	}
	
	/**
	 * Adds type=1 and the encoded tagid to the getUserInvoice query.
	 */
	public static void getUserInvoiceTagged(JsonCallback2 callback, String invYear, String invPeriod, String tagid, boolean showProgress ) {

		String url = "GetUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" + encodeParam(invYear) + "&invPeriod=" + encodeParam(invPeriod) + "&type=1&tagid=" + encodeParam(tagid);
		sendGetWithFlag(callback, url, showProgress);
	}
	
	/**
	 * The int year and period are concatenated as decimal digits and need no encoding.
	 */
	public static void getLotteryNumber(JsonCallback2 callback, int invYear, int invPeriod) {

		String url = "GetLotteryNumber.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" + invYear + "&invPeriod=" + invPeriod;
		sendGet(callback, url);
	}
	
	public static void getUserLotteryInvoice(JsonCallback2 callback, int invYear, int invPeriod) {

		String url = "GetUserLotteryInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" + invYear + "&invPeriod=" + invPeriod;
		sendGet(callback, url);
	}
	/**
	 * Parameters go to sendPost in a map rather than into the URL query.
	 */
	public static void reAuthGeneralCarrier(JsonCallback2 callback, String newPasscode) {
		
		Map<String, String> params = new HashMap<String,String>();
		params.put("newPasscode", newPasscode);
		params.put("accessToken", DroidInvoiceActivity.accessToken);
		
		sendPost(callback, "ReAuthGeneralCarrier.jsp", params);
	}
	public static void getDonationUnits(JsonCallback2 callback) {
		String url = "GetDonationUnits.jsp?accessToken=" + DroidInvoiceActivity.accessToken;
		sendGet(callback, url);
	}
	
	public static void getUserInvoiceAmountsByYear(JsonCallback2 callback, String year) {
		String url = "GetUserInvoiceAmountsByYear.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invYear=" +encodeParam(year);
		sendGet(callback, url);
	}
	/**
	 * Dates are passed through as given and only encoded; no format is checked here.
	 */
	public static void getSalesNewsAndUserInvoiceByDateRange(JsonCallback2 callback,String startDate, String endDate) {

		String url = "GetSalesNewsAndUserInvoiceByDateRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&startDate=" + encodeParam(startDate) + "&endDate=" + encodeParam(endDate);
		sendGet(callback, url);
	}

	/**
	 * The request always asks for size=30. inxString is added only when it is non-empty. A null or
	 * empty inxString goes through sendGet and shows the dialog; any other value loads without one.
	 */
	public static void getUserInvoiceByRole(JsonCallback2 callback, String inxString) {


		String url = "GetUserInvoiceByRole.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&size=30" + (((inxString != null) && (inxString.length()>0)) ? "&inxString=" + encodeParam(inxString) : "");
		if (inxString == null || inxString.length() == 0) {
			sendGet(callback, url);
		}
		else {
			sendGetWithFlag(callback, url, false);
		}
	}

	public static void getSalesNewsAndUserInvoice(JsonCallback2 callback) {

		// Six months, from the first of this month to the last day of the fifth month after it.
		Calendar month = Calendar.getInstance();
		// The start date is formatted before the Calendar is moved, because add and set below
		// change it in place; the pattern forces day 01 whatever today is.
		String startDate = new SimpleDateFormat("yyyy-MM-01").format(month.getTime());
		month.add(Calendar.MONTH, 5);
		// Clamping to the actual maximum gives the true month end: starting in month 9, adding 5
		// reaches month 2 of the next year, and the end becomes its 28th or 29th.
		month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Both dates come from the formatter, so they are added without encoding; show=0 is fixed.
		String url = "GetSalesNewsAndUserInvoice.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&startDate=" + startDate + "&endDate=" + new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()) + "&show=0";
		sendGet(callback, url);
	}


	/**
	 * Without an access token nothing is sent and the callback never runs.
	 */
	public static void updateNotificationToken(JsonCallback2 callback, String notificationToken) {
		if (DroidInvoiceActivity.accessToken != null) {
			String url = "UpdateNotificationToken.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&notificationToken=" + encodeParam(notificationToken) + "&deviceType=g";
			sendGet(callback, url);
		}
	}

	/**
	 * uploadByUser is fixed at 0. This method takes year and period before the invoice number,
	 * unlike getUserInvoiceBodyByUpload.
	 */
	public static void getUserInvoiceBody(JsonCallback2 callback, String invYear, String invPeriod, String invNumber) {
		String url = "GetUserInvoiceBody.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invNumber=" + encodeParam(invNumber) + "&invYear=" + encodeParam(invYear) + "&invPeriod=" + encodeParam(invPeriod) + "&uploadByUser=0";
		sendGet(callback, url);
	}
	public static void getUserInvoiceBodyByUpload(JsonCallback2 callback, String invNumber, String invYear, String invPeriod, String uploadByUser) {
		// Only the exact string true maps to 1; any other value gives 0, and a null uploadByUser
		// throws NullPointerException.
		String uploadByUserFlag = (uploadByUser.equals("true")) ? "1" : "0";
		
		String url = "GetUserInvoiceBody.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&invNumber=" + encodeParam(invNumber) + "&invYear=" + encodeParam(invYear) + "&invPeriod=" + encodeParam(invPeriod) + "&uploadByUser=" + uploadByUserFlag;
		sendGet(callback, url);
	}
	public static void getUserInvoiceByDateRange(JsonCallback2 callback,String startDate, String endDate) {

		String url = "GetUserInvoiceByDateRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&startDate=" + encodeParam(startDate) + "&endDate=" + encodeParam(endDate);
		sendGet(callback, url);
	}

	public static void getUserInvoiceByPriceRange(JsonCallback2 callback,String min, String max) {

		String url = "GetUserInvoiceByPriceRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&min=" + encodeParam(min) + "&max=" + encodeParam(max);
		sendGet(callback, url);
	}

	public static void getUserInvoiceByStore(JsonCallback2 callback,String store) {

		// store goes straight to URLEncoder.encode rather than encodeParam, so a null is not
		// turned into the text null as it is elsewhere.
		String url = "GetUserInvoiceByStore.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&store=" + URLEncoder.encode(store);
		sendGet(callback, url);
	}
	
	/**
	 * The Type1 and Tagged variants below repeat the date, price and store queries with type=1,
	 * add tagid for Tagged, and let the caller control the progress dialog.
	 */
	public static void getUserInvoiceByDateRangeType1(JsonCallback2 callback,String startDate, String endDate, boolean showProgress  ) {

		String url = "GetUserInvoiceByDateRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&startDate=" + encodeParam(startDate) + "&endDate=" + encodeParam(endDate)+"&type=1";
		sendGetWithFlag(callback, url, showProgress);
	}

	public static void getUserInvoiceByPriceRangeType1(JsonCallback2 callback,String min, String max, boolean showProgress) {

		String url = "GetUserInvoiceByPriceRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&min=" + encodeParam(min) + "&max=" + encodeParam(max)+"&type=1";
		sendGetWithFlag(callback, url, showProgress);
	}

	public static void getUserInvoiceByStoreType1(JsonCallback2 callback,String store, boolean showProgress) {

		// Unlike getUserInvoiceByStore, the Type1 and Tagged store queries go through encodeParam.
		String url = "GetUserInvoiceByStore.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&store=" + encodeParam(store)+"&type=1";
		sendGetWithFlag(callback, url, showProgress);
	}
	
	public static void getUserInvoiceByDateRangeTagged(JsonCallback2 callback,String startDate, String endDate, String tagid, boolean showProgress) {

		String url = "GetUserInvoiceByDateRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&startDate=" + encodeParam(startDate) + "&endDate=" + encodeParam(endDate)+"&type=1&tagid="+encodeParam(tagid);
		sendGetWithFlag(callback, url, showProgress);
	}

	public static void getUserInvoiceByPriceRangeTagged(JsonCallback2 callback,String min, String max,String tagid, boolean showProgress) {

		String url = "GetUserInvoiceByPriceRange.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&min=" + encodeParam(min) + "&max=" + encodeParam(max)+"&type=1&tagid="+encodeParam(tagid);
		sendGetWithFlag(callback, url, showProgress);
	}

	public static void getUserInvoiceByStoreTagged(JsonCallback2 callback,String store , String tagid, boolean showProgress) {

		String url = "GetUserInvoiceByStore.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&store=" + encodeParam(store)+"&type=1&tagid="+encodeParam(tagid);
		sendGetWithFlag(callback, url, showProgress);
	}
	public static void getUserDiscountPointRecordList(JsonCallback2 callback, String pointType, String size, String start ) {

		String url = "GetUserDiscountPointRecordList.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&pointType=" +encodeParam(pointType)+"&size="+encodeParam(size)+"&start="+encodeParam(start);
		sendGet(callback, url);

	}

	public static void getUserDeletedInvoice(JsonCallback2 callback) {

		String url = "GetUserDeletedInvoice.jsp?accessToken=" +DroidInvoiceActivity.accessToken;
		sendGet(callback, url);

	}


	/**
	 * Always asks for the first 30 matches (index=0, size=30); goods is encoded directly, as in
	 * getUserInvoiceByStore.
	 */
	public static void getUserGoodsList(JsonCallback2 callback, String goods) {

		String url = "GetUserGoodsList.jsp?accessToken="+DroidInvoiceActivity.accessToken+"&goods="+URLEncoder.encode(goods) + "&index=0&size=30";

		sendGet(callback, url);

	}

	public static void getSysGoodsList(JsonCallback2 callback, String goods) {

		String url = "GetSysGoodsList.jsp?accessToken="+DroidInvoiceActivity.accessToken+"&goods="+URLEncoder.encode(goods) + "&index=0&size=30";

		sendGet(callback, url);

	}


	public static void getUserContact(JsonCallback2 callback) {

		String url = "GetUserContact.jsp?accessToken=" +DroidInvoiceActivity.accessToken;
		sendGet(callback, url);

	}

	/**
	 * Every field is encoded; the point amount is sent as the caller's string, unchecked.
	 */
	public static void transUserDiscountPoint(JsonCallback2 callback, String inDesc, String outDesc, String transPoint, String payeeNumber, String pointType ) {

		String url = "TransUserDiscountPoint.jsp?accessToken=" +DroidInvoiceActivity.accessToken + "&inDesc=" + encodeParam(inDesc)+ "&outDesc=" + encodeParam(outDesc)+ "&transPoint=" + encodeParam(transPoint)+ "&payeeNumber=" + encodeParam(payeeNumber)+ "&pointType=" + encodeParam(pointType);
		sendGet(callback, url);
	}

	/**
	 * The code argument is sent as the accessToken parameter instead of the stored token.
	 */
	public static void createAccount(JsonCallback2 callback, String code, String password) {


		Map<String, String> params = new HashMap<String,String>();
		params.put("accessToken", code);
		params.put("password", password);


		sendPost(callback, "CreateAccount.jsp", params);
	}

	public static void checkPhoneExist(JsonCallback2 callback, String number, String email) {
			
		
		Map<String, String> params = new HashMap<String,String>();
		params.put("number", number);
		params.put("email", email);
		sendPost(callback, "CheckPhoneExist.jsp", params);
		
	}

	/**
	 * deviceType is always g, and a null deviceId is sent as unknown.
	 */
	public static void generalCarrierReg(JsonCallback2 callback, String number, String deviceId, String email) {

		Map<String, String> params = new HashMap<String,String>();
		params.put("deviceType", "g");
		params.put("number", number);
		params.put("email", email);

		
		if (deviceId != null) {
			params.put("deviceId", deviceId);
		}
		else {
			params.put("deviceId", "unknown");
		}

		sendPost(callback, "gov/GeneralCarrierReg.jsp", params);
	}

	/**
	 * Same registration endpoint as generalCarrierReg, with passCode added to the form.
	 */
	public static void generalCarrierRegWithPassCode(JsonCallback2 callback, String number, String deviceId, String passcode, String email) {

		Map<String, String> params = new HashMap<String,String>();
		params.put("deviceType", "g");
		params.put("number", number);
		params.put("email", email);
		params.put("passCode", passcode);

		if (deviceId != null) {
			params.put("deviceId", deviceId);
		}
		else {
			params.put("deviceId", "unknown");
		}

	
		sendPost(callback, "gov/GeneralCarrierReg.jsp", params);
	}




	/**
	 * The password travels in the POST map, and sendPost logs only the bare URL.
	 */
	public static void userLogin(JsonCallback2 callback, String number, String password, String email) {
		Map<String, String> params = new HashMap<String,String>();
		params.put("number", number);
		params.put("email", email);
		params.put("password", password);

		sendPost(callback, "UserLogin.jsp", params);

	}

	public static void getUserDiscountPointRecord(JsonCallback2 callback, String pointType) {
		String url = "GetUserDiscountPointRecord.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&pointType=" + encodeParam(pointType);

		sendGet(callback, url);

	}

	/**
	 * Carries no access token, only the encoded inc_id and point_type.
	 */
	public static void getCouponProductList(JsonCallback2 callback, String incId, String pointType ) {
		String url = "GetCouponProductList.jsp?inc_id=" + encodeParam(incId)+"&point_type="+encodeParam(pointType);
		sendGet(callback, url);
	}

	public static void addUserCouponByPoint(JsonCallback2 callback, String couponCode, String incId, String pointType) {
		String url = "AddUserCouponByPoint.jsp?accessToken=" + DroidInvoiceActivity.accessToken + "&coupon_code=" + encodeParam(couponCode)+"&inc_id="+encodeParam(incId)+"&pointType="+encodeParam(pointType);
		sendGet(callback, url);
	}

	public static void getUserInvoiceSellers(JsonCallback2 callback) {

		String url = "GetUserInvoiceSellers.jsp?accessToken=" +DroidInvoiceActivity.accessToken ;
		sendGet(callback, url);

	}

	public static void setAllInvoicesAsRead(JsonCallback2 callback) {

		String url = "SetAllInvoicesAsRead.jsp?accessToken=" +DroidInvoiceActivity.accessToken ;
		sendGet(callback, url);

	}


	/**
	 * Unlike the GET helpers, this logs the full URL, which has no query because the fields travel
	 * in params.
	 */
	private static void sendPost(JsonCallback2 callback, String url, Map params) {

		url = baseUrl + url;
		AppLog.log("InvoiceRequest", "send", url);
		// A new RequestSender for each call keeps each request's callback and dialog separate.
		RequestSender sender = new RequestSender(callback);
		sender.executePost(url, params);
	}
	
	/**
	 * With showProgress false, RequestSender never opens a dialog; showNetworkError keeps its
	 * default of true.
	 */
	private static void sendGetWithFlag(JsonCallback2 callback, String url, boolean showProgress) {
		url = baseUrl + url;
		AppLog.log("InvoiceRequest", "send", withoutQuery(url));
		
	
		RequestSender sender = new RequestSender(callback, showProgress);
		sender.executeGet(url);
	}   

	/**
	 * The only path that can set showNetworkError; getAppConfig uses it.
	 */
	private static void sendGetWithOptions(JsonCallback2 callback, String url, boolean showProgress, boolean showNetworkError) {
		url = baseUrl + url;
		AppLog.log("InvoiceRequest", "send", withoutQuery(url));


		RequestSender sender = new RequestSender(callback, showProgress, showNetworkError);
		sender.executeGet(url);
	}
	/**
	 * Default GET path used by most API methods.
	 */
	private static void sendGet(JsonCallback2 callback, String url) {

		url = baseUrl + url;
		AppLog.log("InvoiceRequest", "send", withoutQuery(url));
		
		// config and notification-token requests run without a progress dialog
		if ((url.indexOf("AppConfig") >=0 ) || (url.indexOf("UpdateNotificationToken") >=0 ) ){
			RequestSender sender = new RequestSender(callback, false);
			sender.executeGet(url);
		}
		else {
			RequestSender sender = new RequestSender(callback);
			sender.executeGet(url);
		}

	}   

	/**
	 * String.valueOf turns null into the four letters null before encoding, so a null argument
	 * never throws here; the one-argument URLEncoder.encode uses the platform default charset.
	 */
	private static String encodeParam(String value) {
		return URLEncoder.encode(String.valueOf(value));
	}

	// Drops the query string, which carries the access token and user data, before logging.
	private static String withoutQuery(String url) {
		int queryStart = url.indexOf('?');
		// A URL with no ? is returned whole, so a path such as CreateAccount.jsp is left
		// unchanged.
		return queryStart < 0 ? url : url.substring(0, queryStart);
	}

	/**
	 * Runs after each parsed reply from JsonResponseListener and PostResponseListener. Nothing
	 * happens unless the current layout has an app_adBanner view and the reply has an adv field.
	 * In that case the banner is shown and loads adv with the view's size appended: for example,
	 * width 320 and height 50 give ?w=320&h=50.
	 */
	public static void showAdBanner(JSONObject response) {

		if (DroidInvoiceActivity.instance.findViewById(R.id.app_adBanner) != null) {
			if (response.has("adv")) {
				WebView webview = (WebView) DroidInvoiceActivity.instance.findViewById(R.id.app_adBanner);
				webview.setVisibility(View.VISIBLE);
				webview.invalidate();

				// getWidth and getHeight give the current layout size, which is 0 before the view
				// has been measured.
				String size = "?w="+webview.getWidth()+"&h="+webview.getHeight(); 

				AppLog.log("MyInvoiceDetailView", "webView w="+webview.getWidth()+" h="+webview.getHeight());

				webview.getSettings().setBuiltInZoomControls(false);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setSupportMultipleWindows(true);
				webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webview.getSettings().setLoadsImagesAutomatically(true);
				webview.getSettings().setLightTouchEnabled(true);
				webview.getSettings().setDomStorageEnabled(true);
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.getSettings().setUseWideViewPort(true);

				// Installing AdWebViewClient sends every link tap in the banner through its local:
				// and new: prefix handling instead of navigating the banner.
				webview.setWebViewClient( new AdWebViewClient());

				try {
					webview.loadUrl(response.getString("adv")+size);
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
			else {
				if (DroidInvoiceActivity.instance.findViewById(R.id.app_adBanner) != null) {
				}
			}
		}



	}
	/**
	 * Created once and reused; every RequestSender enqueues here.
	 */
	static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

}
