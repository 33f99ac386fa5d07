/*
 * On success, opens PointFriendsListView with the contact reply and passes the PointCouponView's
 * parentView as the screen that back returns to. Otherwise it shows rtmessage under an error
 * title.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class PointFriendsCallback implements JsonCallback2 {

    private final PointCouponView owner;

    PointFriendsCallback(PointCouponView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject msg) {
        //處理回傳
        try {
			String rtcode = msg.getString("rtcode");
			if (rtcode.equals("0000")) // Success
			{
				new PointFriendsListView(DroidInvoiceActivity.instance, owner.parentView, msg);
			} else {
				AppLog.showMessage(DroidInvoiceActivity.instance, "發生錯誤", msg.getString("rtmessage"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
