/*
 * Receives the JSON reply to the invoice upload started in ZBarScannerActivity.saveInvoice. Only a
 * reply whose "rtmessage" is present and not JSON null has an effect. It then clears the
 * activity's saved invoice fields, stores the notice toggle in the static noticeEnabled, and shows
 * the notice dialog when the toggle is on. Any other reply is ignored.
 */
package com.belsanor.einvoice.scanner;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;

import org.json.JSONObject;

class InvoiceResponseHandler implements JsonCallback2 {

    final ZBarScannerActivity activity;

    InvoiceResponseHandler(ZBarScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject response) {
        if (!response.isNull("rtmessage")) {
            try {
                // clear the saved invoice fields
                activity.clearInvoiceFields();

                // Keeps the notice choice for the next scanner instance. activity.noticeToggle is the
                // toggleButton1 view set in onCreate.
                ZBarScannerActivity.noticeEnabled = activity.noticeToggle.isChecked();

                if (activity.noticeToggle.isChecked()) {
                    AppLog.showMessage(activity, "!!注意!!",
                            "依財政部規範電子發票必須在48小時之內，由商家上傳至財資中心，若查詢不到"
                                    + "電子發票詳細資料，請稍後進行查詢。輸入發票後，必須保留紙本電子發票，中獎後才可以依據紙"
                                    + "本電子發票領獎，並可於『我的發票』中進行發票明細查詢。"
                                    + "請各位多多使用載具進行歸戶就不用拿發票囉～～");

                }
            } catch (Exception e) {
                // Failures are only printed, so the scanner screen stays open.
                e.printStackTrace();
            }
        }
    }
}
