/*
 * Handles the point-transfer reply: a failing rtcode shows rtmessage, while a success first
 * re-requests the form's balance and then shows the sent message.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class PointSendCallback implements JsonCallback2 {

    private final PointSendFormView owner;

    PointSendCallback(PointSendFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject msg) {
        AppLog.log("" + msg.toString());
        //處理回傳
        try {
			String rtcode = msg.getString("rtcode");
			if (!rtcode.equals("0000"))
			{
				AppLog.showMessage(DroidInvoiceActivity.instance, "", msg.getString("rtmessage"));
			} else {
				// This only starts the balance request; its reply updates point_bal later through
				// PointFormBalanceCallback.
				owner.loadPointBalance();//重新載入點數
                AppLog.showMessage(DroidInvoiceActivity.instance, "傳送成功", "點數已經送給你朋友囉 ～～");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
