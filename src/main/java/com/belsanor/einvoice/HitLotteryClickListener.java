/*
 * Click handler for one winning-invoice row, which passes the invoice number, period and any
 * random number in the row's JSON to LotteryView.queryLottery.
 */
package com.belsanor.einvoice;

import android.view.View;

import org.json.JSONObject;

class HitLotteryClickListener implements View.OnClickListener {
	private final LotteryView owner;

	HitLotteryClickListener(LotteryView lotteryView, JSONObject json, String invNumber, String period) {
		owner = lotteryView;
		this.json = json;
		this.invNumber = invNumber;
		this.period = period;
	}

	final JSONObject json;
	final String invNumber;
	final String period;

	@Override
	public void onClick(View view) {
		AppLog.log("LotteryView", "showHitLottery", "onClick " + json.toString());
		String randomNumber = "";
		// randomNumber stays the empty string when the key is absent, null or unreadable, and the
		// query is still made with it.
		if (!json.isNull("randomNumber")) {
			try {
				randomNumber = json.getString("randomNumber");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.owner.queryLottery(view, invNumber, randomNumber, period);
	}
}
