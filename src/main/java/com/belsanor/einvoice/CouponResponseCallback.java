/*
 * Handles the server reply to a point-coupon redemption by showing the reply's rtmessage to the
 * user when it is present. It then refreshes the PointCouponView reached through the listener that
 * started the request.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

class CouponResponseCallback implements JsonCallback2 {

	final	CouponClickListener owner;

	CouponResponseCallback(CouponClickListener couponClickListener) {
		this.owner=couponClickListener;
		
	}

	@Override
	public void onResult(JSONObject result) {
		try
		{
			if (result.has("rtmessage")){
				if (result.getString("rtmessage").equals("")){
					AppLog.showMessage(DroidInvoiceActivity.instance, "", result.getString("rtmessage")+"，請至\"酷碰好康\"取得優惠條碼。");
				}
				else{
					AppLog.showMessage(DroidInvoiceActivity.instance, "", result.getString("rtmessage"));
				}
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// This runs even when the reply has no rtmessage or parsing fails, so the coupon view is
		// refreshed after every reply.
		owner.owner.refresh();
	}

}
