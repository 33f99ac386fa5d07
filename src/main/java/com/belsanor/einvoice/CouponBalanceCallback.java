/*
 * Handles the point-balance reply: an rtcode other than "0000" shows the server's rtmessage, and a
 * success reply that carries pointBal goes to PointCouponView.showPointBalance.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class CouponBalanceCallback implements JsonCallback2 {

    private final PointCouponView owner;

    CouponBalanceCallback(PointCouponView owner) {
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
				if(msg.has("pointBal"))  owner.showPointBalance(msg);
			}

		} catch (Exception e) {
			// A reply without rtcode or rtmessage lands here and is only printed.
			e.printStackTrace();
		}
    }
}
