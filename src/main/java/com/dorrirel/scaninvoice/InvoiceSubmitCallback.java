/*
 * Handles the server reply after an invoice is submitted from the manual entry form. When the
 * reply carries an rtmessage, it toasts that message, clears the form, and may then show a
 * reminder note dialog.
 */
package com.dorrirel.scaninvoice;

import android.widget.Toast;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceSubmitCallback implements JsonCallback {
	
	final ManulInvoiceActivity activity;
	
	InvoiceSubmitCallback(ManulInvoiceActivity activity){
		this.activity=activity;
	}

	@Override
	public void onJsonReceived(JSONObject json) {
		String rtmessage = null;
		if (!json.isNull("rtmessage")) {
			try {
				rtmessage = json.getString("rtmessage");
				Toast.makeText(ManulInvoiceActivity.instance, rtmessage, Toast.LENGTH_LONG).show();
				activity.resetForm();
				String isShowNote = AppLog.getConfig(DroidInvoiceActivity.instance, "ShowAddEInvoiceNote");
				// A missing ShowAddEInvoiceNote config value shows the note, and any stored value
				// suppresses it.
				if (isShowNote == null) {
					String eInvoiceNoteMsg="依財政部規範電子發票必須在48小時之內，由商家上傳至財政部財稅資料中心，若查詢不到電子發票詳細資料，請稍後進行查詢。輸入發票後，必須保留紙本電子發票，中獎後才可以依據紙本電子發票領獎，並可於『我的發票』中進行發票明細查詢。請各位多多使用載具進行歸戶就不用拿發票囉～～";
					activity.showMessage(eInvoiceNoteMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
