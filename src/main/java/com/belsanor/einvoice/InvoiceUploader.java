/*
 * Holds upload state in static fields and starts a photo upload. uploadPhoto stores the JPEG bytes
 * in photoBytes, where PhotoUploadTask reads them, and posts to a URL built from the access token,
 * year and number.
 */
package com.belsanor.einvoice;

import android.app.Activity;

public class InvoiceUploader {
	public static String serviceUrl = "https://service.receipts.example:3000/";
	/**
	 * Must be set before an upload, or no progress dialog is shown.
	 */
	public static Activity activity;
	public static byte[] photoBytes;

	public static void setActivity(Activity activity) {
		InvoiceUploader.activity = activity;
	}

	/**
	 * 上傳圖片資料。
	 * @param callback 上傳異動後的回呼動作。
	 * @param rawPhotoBasicData jpg格式圖片資料的byte[]。
	 */
	public static void uploadPhoto(UploadCallback callback, String invoiceYear, String invoiceNumber, byte[] rawPhotoBasicData) {
		photoBytes = rawPhotoBasicData;
		String path = "cloudinvoice/api/invoicephoto/upload/" + DroidInvoiceActivity.accessToken + "/" + invoiceYear + "/" + invoiceNumber;
		new PhotoUploadTask(callback).execute(serviceUrl + path);
	}
}
