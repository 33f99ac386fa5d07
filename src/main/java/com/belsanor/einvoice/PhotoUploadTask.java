/*
 * Runs one photo upload off the main thread and reports the result on it. The constructor shows a
 * progress dialog on InvoiceUploader.activity. doInBackground calls postMultipart, which sends
 * InvoiceUploader.photoBytes as one multipart part and returns the response text or null.
 * onPostExecute closes the dialog, parses the text as JSON, and either hands it to the callback or
 * shows the server's error message. The responseBody and failed fields carry the outcome from the
 * background step to the main-thread step.
 */
package com.belsanor.einvoice;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cloud.push.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class PhotoUploadTask extends AsyncTask<String, Integer, Long> {
	static String charset = "UTF-8";

	private UploadCallback callback = null;
	private String responseBody = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Starts as true and turns false only when a response body arrives, so a task that never gets
	 * one ends with the network error message.
	 */
	private boolean failed = true;
	private boolean showProgress = true;

	/**
	 * @param callback 上傳完成後的回呼動作。
	 */
	public PhotoUploadTask(UploadCallback callback) {
		this.callback = callback;
		if (this.showProgress && progressDialog == null && InvoiceUploader.activity != null) {
			progressDialog = ProgressDialog.show(InvoiceUploader.activity, "", "圖片處理中...", true);
		}
	}

	protected Long doUpload(String... urls) {
		try {
			responseBody = postMultipart(urls[0], "");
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
		AppLog.log("result=" + result);
		if (progressDialog != null) {
			AppLog.log("loading.getWindow() " + progressDialog.getWindow());
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		// A null body skips parsing, and failed is then still true, so the generic network message
		// follows.
		if (callback != null && responseBody != null) {
			try {
				JSONObject json = new JSONObject(responseBody);
				Util.Log("resJson==bbbb");
				// A reply with an error key, such as {"error":{"message":"..."}}, shows its
				// message and skips the callback; failed stays false, so no second message
				// appears.
				if (!json.has("error")) {
					Util.Log("resJson==null");
					callback.onUploaded(json);

				} else {
					JSONObject errorObj = json.getJSONObject("error");
					Util.Log("rt message=" + errorObj.getString("message"));
					AppLog.showMessage(InvoiceUploader.activity, "發生錯誤！！", errorObj.getString("message"));
				}
			} catch (Exception e) {
				// Text that is not JSON, or an error object without a message string, is reported
				// as a network failure.
				failed = true;
				e.printStackTrace();
			}
		}
		if (failed)
			AppLog.showMessage(InvoiceUploader.activity, "發生錯誤！！", "網路發生問題，請確認您裝置的網路設定。");
	}

	@Override
	protected Long doInBackground(String... urls) {
		return doUpload(urls);
	}

	@Override
	protected void onPostExecute(Long result) {
		handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}

	@SuppressWarnings("javadoc")
	public static String postMultipart(String targetURL, String parameters) {

		// The boundary separates the parts of the body and has to match the one given in the
		// Content-Type header.
		String boundary = "*****" + "4567897767666666789";
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;

		String fileName = "temporary_holder.jpg";
		AppLog.log("targetURL=" + targetURL);

		try {
			connection = (HttpURLConnection) new URL(targetURL).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestProperty("ENCTYPE", "multipart/form-data");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			connection.setRequestProperty("file_name", "temporary_holder.jpg");
			connection.setRequestProperty("user_id", "aa");

			outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.write("UTF-8".getBytes());
			outputStream.writeBytes("\r\n");
			outputStream.writeBytes("--" + boundary + "\r\n");

			outputStream.writeBytes("Content-Disposition: form-data; name=\"file_name\";filename=\"" + fileName + "\"" + "\r\n");
			outputStream.writeBytes("Content-Type: application/octet-stream" + "\r\n");
			outputStream.writeBytes("\r\n");

			// If photoBytes is null, this throws; the catch below then returns null, and the user
			// sees the network error.
			AppLog.log("data1 length=" + InvoiceUploader.photoBytes.length);
			outputStream.write(InvoiceUploader.photoBytes);

			outputStream.writeBytes("\r\n");
			// The closing delimiter is the boundary followed by two dashes, which ends the
			// multipart body.
			outputStream.writeBytes("--" + boundary + "--" + "\r\n");

			int serverResponseCode = connection.getResponseCode();
			String serverResponseMessage = connection.getResponseMessage();

			AppLog.log("Upload file to serverHTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);
			AppLog.log("Upload file to server" + fileName + " File is written");

			outputStream.flush();
			outputStream.close();
			outputStream = null;

			int status = connection.getResponseCode();
			AppLog.log("status=" + status);
			InputStream is = null;
			// For a status of 400 or above, the body is read from the error stream, so the
			// server's error JSON still reaches handleResult.
			if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				response.append(line);
				// Lines are joined with a carriage return, which JSON parsing treats as
				// whitespace.
				response.append('\r');
			}
			reader.close();
			AppLog.log("response.toString()=" + response.toString());

			return response.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}
}
