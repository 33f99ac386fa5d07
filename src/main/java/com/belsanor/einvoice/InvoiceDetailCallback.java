/*
 * Receives an invoice header from a query, adds the number, random code, year and period the
 * caller already knows, and opens MyInvoiceDetailActivity with the result as a JSON string extra.
 */
package com.belsanor.einvoice;

import android.content.Intent;
import android.os.Bundle;

import com.dorrirel.activity.MyInvoiceDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceDetailCallback implements JsonCallback2
{
	InvoiceDetailCallback(LotteryView lotteryView, String invNumber, String randomCode) {
		owner = lotteryView;
		this.invNumber = invNumber;
		this.randomCode = randomCode;
	}

	private final LotteryView owner;
	private final String invNumber;
	private final String randomCode;

	@Override
	public void onResult(JSONObject json)
	{
		// A failed put is only printed, and the detail screen still opens with whatever fields
		// were added.
		try
		{
			json.put("invNumber", invNumber);
			json.put("randomNumber", randomCode);
			// The int additions run before the string join, so a rocYear of 112 gives 112 + 1911 =
			// 2023 and stores "2023".
			json.put("invYear", owner.rocYear + 1911 + "");
			json.put("invPeriod", owner.monthIndex + "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Bundle extras = new Bundle();
		extras.putBoolean("showAllflag",
				false);
		extras.putString("invHeaderJson",
				json.toString());
		Intent intent = new Intent(DroidInvoiceActivity.instance,
				MyInvoiceDetailActivity.class);
		intent.putExtras(extras);
		// SINGLE_TOP reuses a detail activity already at the top of the stack instead of stacking
		// a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		DroidInvoiceActivity.instance.startActivity(intent);
	}
}
