package com.belsanor.einvoice;

import org.json.JSONObject;

public interface UploadCallback {
	/**
	 * 當上傳異動取得JSON物件時，的回呼動作。
	 * @param jsonObject 伺服器回應之json字串的物件。
	 */
	public void onUploaded(JSONObject jsonObject);
}
