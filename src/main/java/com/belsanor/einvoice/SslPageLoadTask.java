/*
 * Fetches a JSON document over HTTPS in the background and delivers it on the main thread. The
 * constructors can show a loading dialog on InvoiceApi.currentActivity. doInBackground stores the
 * text from getSslHtml in responseBody. onPostExecute then parses it, handles a logged-out reply,
 * calls the callback, passes the same object to InvoiceApi.showAdBanner, shows a toast on failure
 * and closes the dialog.
 */
package com.belsanor.einvoice;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

class SslPageLoadTask extends AsyncTask<String, Integer, Long> {
	private JsonCallback callback = null;
	private String responseBody = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Stays true unless getSslHtml returns text; a JSON parse error sets it back to true.
	 */
	private boolean failed = true;
	/** 是否在失敗時顯示toast訊息，預設true。 */
	private boolean showErrorToast = true;

	/**
	 * 建立工作，並顯示Loading Dialog。
	 * @param callback
	 */
	public SslPageLoadTask(JsonCallback callback) {
		this.callback = callback;
		if (progressDialog == null && InvoiceApi.currentActivity != null) {
			progressDialog = ProgressDialog.show(InvoiceApi.currentActivity, "", "載入中...", true);
		}
	}

	/**
	 * @param callback
	 * @param show 控制是否顯示Loading Dialog，false不顯示....
	 */
	public SslPageLoadTask(JsonCallback callback, boolean show) {
		this.callback = callback;
		if (show && progressDialog == null && InvoiceApi.currentActivity != null) {
			progressDialog = ProgressDialog.show(InvoiceApi.currentActivity, "", "載入中...", true);
		}
	}

	protected Long fetch(String... urls) {
		try {
			responseBody = getSslHtml(urls[0]);
			failed = responseBody == null;
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			progressDialog = null;
			e.printStackTrace();
		}
		return null;
	}

	protected void reportProgress(Integer... progress) {

	}

	protected void handleResult(Long result) {
		if (callback != null && responseBody != null) {
			try {
				AppLog.log("InvoiceRequest", "onPostEcecute", responseBody);
				JSONObject json = new JSONObject(responseBody);
				if (json != null) {
					// An rtcode of 1000 that comes with an rtmessage is treated as a logged-out
					// reply, and the callback and banner still receive the object afterwards.
					if (json.has("rtcode") && json.getString("rtcode").equals("1000") && json.has("rtmessage")) {
						/** 清除DroidInvoiceActivity的欄位資料，要求重新登入 */
						DroidInvoiceActivity.generalCarrierCode = "";
						AppLog.showMessage(InvoiceApi.currentActivity, "發生錯誤！！",
								InvoiceApi.currentActivity.getString(R.string.already_logout_please_login_again));
					}
					callback.onJsonReceived(json);
					InvoiceApi.showAdBanner(json);
				}
			} catch (JSONException e) {
				failed = true;
				e.printStackTrace();
			}
		}
		// The toast appears after a null body or unparsable text, before the dialog is dismissed.
		if (failed && showErrorToast)
			Toast.makeText(InvoiceApi.currentActivity, "網路發生問題，請確認您裝置的網路設定。", Toast.LENGTH_SHORT).show();
		if (progressDialog != null) {
			AppLog.log("loading.getWindow() " + progressDialog.getWindow());
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	public String getSslHtml(String url) {
		AppLog.log("Util.getSSLHtml: start " + url);
		String html;
		if (url.indexOf("https") >= 0) {
			AppLog.log("run ssl");
			html = null;
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// 使用系統預設的憑證驗證
				context.init(null, null, new SecureRandom());
				// This replaces the process-wide default socket factory for later
				// HttpsURLConnection instances, not only for this request.
				HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

				HttpsURLConnection conn = null;
				URL mURL;

				mURL = new URL(url);
				conn = (HttpsURLConnection) mURL.openConnection();
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.connect();

				InputStream in = conn.getInputStream();
				int length = 0;
				// The body is copied in chunks of up to 20240 bytes and decoded as UTF-8 only once
				// at the end, so multi-byte characters split across chunks stay intact.
				byte[] buff = new byte[20240];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((length = in.read(buff)) != -1) {
					bytes.write(buff, 0, length);
				}
				html = bytes.toString("UTF-8");
				conn.disconnect();
				return html;
			} catch (MalformedURLException e) {
				// On any error, html stays null, and fetch then marks the task as failed.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			html = "";
		}
		return html;
	}

	@Override
	protected Long doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}
}
