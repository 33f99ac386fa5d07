package com.belsanor.einvoice;

import android.widget.LinearLayout;

import org.json.JSONObject;

/**
 * Shows one query result. When it has no data, it steps back one draw and queries again until
 * owner.retryCount reaches 3.
 */
class LotteryRetryCallback implements JsonCallback2 {
	LotteryRetryCallback(LotteryView owner, int period, int code) {
		this.owner = owner;
		this.period = period;
		this.code = code;
	}

	final LotteryView owner;
	final int period;
	final int code;

	@Override
	public void onResult(JSONObject json) {
		try {
			LinearLayout layout = (LinearLayout) owner.findViewById(R.id.lotteryListView);
			layout.removeAllViews();

			if (json.isNull("datas") || (!json.isNull("datas") && json.getJSONArray("datas").length() == 0)) {
				// 無此期中獎資料
				int prevPeriod = period;
				int prevCode = code;
				// Each empty result raises retryCount, so at most two retries run before giving up.
				owner.retryCount = owner.retryCount + 1;
				
				if(owner.retryCount<3)
				{
					// 回到前一期再查詢
					prevCode = prevCode - 1;
					// Codes run from 0 to 5; going below 0 wraps to 5 of the previous period, e.g.
					// (12, 0) becomes (11, 5).
					if (prevCode == -1) {
						prevCode = 5;
						prevPeriod = prevPeriod - 1;
					}
					owner.loadPeriod(prevPeriod, prevCode);
				} else {
					owner.showPrizeList(json);
					AppLog.showMessage(DroidInvoiceActivity.instance, "查無統一發票開獎號碼");
				}
			} else {
				owner.showPrizeList(json);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
