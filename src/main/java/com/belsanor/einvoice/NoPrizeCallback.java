/*
 * Clears the winning-invoice list and then shows the returned numbers, or a message naming the
 * period when there are none.
 */
package com.belsanor.einvoice;

import android.widget.LinearLayout;

import org.json.JSONObject;

class NoPrizeCallback implements JsonCallback2 {
	NoPrizeCallback(LotteryView owner, String period) {
		this.owner = owner;
		this.period = period;
	}

	final LotteryView owner;
	final String period;

	@Override
	public void onResult(JSONObject json) {
		try {
			LinearLayout layout = (LinearLayout) owner.findViewById(R.id.lotteryListView);
			// 清空中獎發票資訊列
			layout.removeAllViews();
			// True only when "datas" is present and non-empty; a null or empty array shows the
			// message.
			if (!json.isNull("datas") && (json.isNull("datas") || json.getJSONArray("datas").length() != 0)) {
				owner.showHitNumbers(json);
			} else {
				AppLog.showMessage(DroidInvoiceActivity.instance, this.period + " 並無中獎發票");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
