/*
 * On a "0000" reply, opens PointTransDetailView with the record list and gives it the
 * PointCouponView's parentView to return to. Any other code shows rtmessage under an error title.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class PointDetailCallback implements JsonCallback2 {

    private final PointDetailClickListener owner;

    PointDetailCallback(PointDetailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject msg) {
        //處理回傳
        try {
			String rtcode = msg.getString("rtcode");
			if (rtcode.equals("0000")) // Success
			{
				new PointTransDetailView(DroidInvoiceActivity.instance, owner.owner.parentView, msg);
			} else {
				AppLog.showMessage(DroidInvoiceActivity.instance, "發生錯誤", msg.getString("rtmessage"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
