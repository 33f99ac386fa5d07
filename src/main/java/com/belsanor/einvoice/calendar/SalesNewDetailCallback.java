package com.belsanor.einvoice.calendar;

import android.widget.Button;
import android.widget.TextView;

import com.belsanor.einvoice.JsonCallback;
import com.belsanor.einvoice.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the sales-news detail page from the reply's "datas" object and binds its web and close
 * buttons.
 */
class SalesNewDetailCallback implements JsonCallback {
	final SalesNewDetailActivity activity;

	SalesNewDetailCallback(SalesNewDetailActivity activity) {
		this.activity = activity;
	}

	public void onJsonReceived(JSONObject json) {
		// Fields keep these defaults if parsing stops. d and e start with the labels "從" and "到",
		// so d becomes "從" plus the start value.
		String s = "";
		String d = "從";
		String e = "到";
		String t = "";
		String u = "";
		
		// A missing key stops parsing at that key. Later fields stay at their defaults, and the
		// page is still filled and the buttons bound.
		try {
			JSONObject datas = json.getJSONObject("datas");
			s = datas.getString("s");
			d += datas.getString("d");
			e += datas.getString("e");
			t = datas.getString("t");
			u = datas.getString("u");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		((TextView) activity.findViewById(R.id.salesnews_title)).setText(s);
		((TextView) activity.findViewById(R.id.salesnews_start)).setText(d);
		((TextView) activity.findViewById(R.id.salesnews_end)).setText(e);
		((TextView) activity.findViewById(R.id.salesnews_content)).setText(t);
		((Button) activity.findViewById(R.id.salesnews_web)).setOnClickListener(
				new WebClickListener(this,u));
		((Button) activity.findViewById(R.id.salesnews_close)).setOnClickListener(
				new CloseListener(this));

	}
}
