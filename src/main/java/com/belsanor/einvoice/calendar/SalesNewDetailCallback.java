/*
 * Fills the sales news detail screen from the server reply: the title, start, end and content text
 * go into its views, and the web and close buttons get their listeners. Views and buttons are set
 * even when parsing fails, using whatever values were read so far.
 */
package com.belsanor.einvoice.calendar;

import android.widget.Button;
import android.widget.TextView;

import com.belsanor.einvoice.JsonCallback;
import com.belsanor.einvoice.R;

import org.json.JSONException;
import org.json.JSONObject;

class SalesNewDetailCallback implements JsonCallback {
	final SalesNewDetailActivity activity;

	SalesNewDetailCallback(SalesNewDetailActivity activity) {
		this.activity = activity;
	}

	public void onJsonReceived(JSONObject json) {
		// Fields keep these defaults if parsing stops. start and end begin with the labels "從" and "到",
		// so start becomes "從" plus the start value.
		String title = "";
		String start = "從";
		String end = "到";
		String content = "";
		String url = "";
		
		try {
			JSONObject datas = json.getJSONObject("datas");
			// Keys are read in order, so a missing "t" still leaves title, start and end filled
			// while content and url stay empty.
			title = datas.getString("s");
			start += datas.getString("d");
			end += datas.getString("e");
			content = datas.getString("t");
			url = datas.getString("u");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		((TextView) activity.findViewById(R.id.salesnews_title)).setText(title);
		((TextView) activity.findViewById(R.id.salesnews_start)).setText(start);
		((TextView) activity.findViewById(R.id.salesnews_end)).setText(end);
		((TextView) activity.findViewById(R.id.salesnews_content)).setText(content);
		((Button) activity.findViewById(R.id.salesnews_web)).setOnClickListener(
				new WebClickListener(this,url));
		((Button) activity.findViewById(R.id.salesnews_close)).setOnClickListener(
				new CloseListener(this));

	}
}
