/*
 * Replaces the content area with the point record list from the reply's datas array: one
 * point_trans_item row per record, showing balance, date, signed change and description. Any tap
 * on a view wired to this listener, here only the back button, restores previousView.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTransDetailView implements View.OnClickListener {

	private LinearLayout contentLayout;
	private View previousView;

	public PointTransDetailView(Context context, View parentView, JSONObject json) {
		previousView = parentView;
		AppLog.log("InvoiceDetailView", "json=" + json.toString());

		contentLayout = (LinearLayout) DroidInvoiceActivity.instance.findViewById(R.id.contentView);
		contentLayout.removeAllViews();
		LinearLayout itemView = (LinearLayout) LinearLayout.inflate(context, R.layout.point_trans_detail, null);
		contentLayout.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		itemView.findViewById(R.id.backBut).setOnClickListener(this);

		LinearLayout itemList = (LinearLayout) itemView.findViewById(R.id.detail_item_list);

		if (json.has("datas")) {
			try {
				JSONArray records = json.getJSONArray("datas");
				BigDecimal amount = new BigDecimal(0);
				for (int i = 0; i < records.length(); i++) {
					LinearLayout pointItem = (LinearLayout) LinearLayout.inflate(context, R.layout.point_trans_item, null);
					TextView bal_point = (TextView) pointItem.findViewById(R.id.bal_point);
					TextView in_desc = (TextView) pointItem.findViewById(R.id.in_desc);
					TextView in_out = (TextView) pointItem.findViewById(R.id.inout);
					TextView creattime = (TextView) pointItem.findViewById(R.id.creattime);

					// A missing key throws JSONException, and the catch outside the loop stops the
					// remaining records while rows already added stay.
					JSONObject record = records.getJSONObject(i);
					bal_point.setText(record.getString("bal_point")+"點");

					// creattime must have at least eight characters, and its first eight are split
					// 4-2-2, so 12345678 becomes 1234-56-78. A shorter string throws
					// StringIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					String dateStr = record.getString("creattime").substring(0, 8);
					creattime.setText(dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8));

					// out_point is checked first, so a record with both values set shows only the
					// outgoing form, for example -5點. If both are 0, the change and the
					// description keep the layout's text.
					if(record.getInt("out_point") != 0){
						in_out.setText("-" + record.getInt("out_point") + "點");
						in_desc.setText(record.getString("out_desc"));

					}else if(record.getInt("in_point") != 0){
						in_out.setText("+" + record.getInt("in_point") + "點");
						in_desc.setText(record.getString("in_desc"));

					}

					itemList.addView(pointItem);
				}
				// amount stays 0 throughout, so the field shows 0 when the reply's amount is
				// missing or null.
				if (json.isNull("amount")) {
					TextView tv = (TextView) itemView.findViewById(R.id.detail_invoice_amount);
					tv.setText("" + amount.intValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		contentLayout.removeAllViews();
		contentLayout.addView(previousView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

}
