package com.dorrirel.scaninvoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the inflated store-search layout with the returned seller names and shows it in a dialog.
 */
class StoreSearchCallback implements JsonCallback2 {

	final ManulInvoiceActivity activity;
	final LinearLayout layout;
	final Context context;

	StoreSearchCallback(ManulInvoiceActivity instance, LinearLayout ll, Context mContext) {
		this.activity = instance;
		this.layout = ll;
		this.context = mContext;
	}

	@Override
	public void onResult(JSONObject obj) {
		try {
			String rtcode = obj.getString("rtcode");
			// Any code other than 0000 skips the list, but the dialog below still opens with no
			// rows.
			if (rtcode.equals("0000")) {
				JSONArray jArray = obj.getJSONArray("datas");
				AppLog.log("datas=" + jArray.length());
				LinearLayout nestedLayout = (LinearLayout) layout.findViewById(R.id.storeList);
				// Each name gets a tappable row followed by a one-pixel separator.
				for (int i = 0; i < jArray.length(); i++) {
					String storename = jArray.getString(i);
					TextView stTv = new TextView(context);
					stTv.setPadding(5, 5, 5, 5);
					stTv.setTextAppearance(context, android.R.style.TextAppearance_Large);
					stTv.setText(storename);
					stTv.setTextColor(Color.BLACK);
					stTv.setOnClickListener(new StoreNameClickListener(this, storename));
					nestedLayout.addView(stTv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// one-pixel separator line
					TextView lineTv = new TextView(context);
					lineTv.setBackgroundColor(Color.GRAY);
					lineTv.setHeight(1);
					nestedLayout.addView(lineTv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
			// Each request inflates its own layout, so rows from earlier searches never build up
			// in this dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("發票商家查詢");
			builder.setPositiveButton("確認", new StoreSelectListener(this));
			builder.setNegativeButton("取消", new CancelListener(this));
			builder.setView(layout);
			Dialog dialog = builder.create();
			dialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
