/*
 * Handles the coupon-list reply: a failing rtcode shows rtmessage, while a success reply's datas
 * array of groups goes to PointCouponView.showCoupons, which rebuilds the list.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class CouponListCallback implements JsonCallback2 {

    private final PointCouponView owner;

    CouponListCallback(PointCouponView owner) {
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
				//產生優惠卷列表
				if(msg.has("datas")) owner.showCoupons(msg.getJSONArray("datas"));
			}

		} catch (Exception e) {
			// A reply missing rtcode or rtmessage, or whose datas is not an array, ends up here
			// and is only printed.
			e.printStackTrace();
		}
    }
}
