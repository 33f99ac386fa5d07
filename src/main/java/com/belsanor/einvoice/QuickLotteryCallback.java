/*
 * Stores a lottery query result on LotteryView as lotteryData when it holds a non-empty "datas"
 * array and clears lotteryData otherwise; LotteryInputWatcher checks entries against that field.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

class QuickLotteryCallback implements JsonCallback2 {
	QuickLotteryCallback(LotteryView owner) {
		this.owner = owner;
	}

	private final LotteryView owner;

	@Override
	public void onResult(JSONObject json) {
		try {
			AppLog.log("LotteryView", "QuickLotteryButton", json.toString());
			// When an exception occurs, lotteryData keeps its earlier value.
			if (!json.isNull("datas") && (json.isNull("datas") || json.getJSONArray("datas").length() != 0)) {
				owner.lotteryData = json;
			} else {
				owner.lotteryData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
