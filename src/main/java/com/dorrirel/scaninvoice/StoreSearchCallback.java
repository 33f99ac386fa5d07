/*
 * Receives the user's seller list and shows it in a dialog for choosing a store name. When rtcode
 * is "0000", each name in datas becomes a tappable row in the inflated layout, followed by a gray
 * one-pixel separator. Tapping a row fills the dialog's name field, the confirm button copies that
 * field into the form's seller field, and cancel closes the dialog. The listeners reach the layout
 * and activity through this object's fields.
 */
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

class StoreSearchCallback implements JsonCallback2 {

	final ManulInvoiceActivity activity;
	final LinearLayout layout;
	final Context context;

	StoreSearchCallback(ManulInvoiceActivity activity, LinearLayout layout, Context context) {
		this.activity = activity;
		this.layout = layout;
		this.context = context;
	}

	@Override
	public void onResult(JSONObject json) {
		// If rtcode is missing, or datas is missing when rtcode is "0000", this throws, and no
		// dialog is shown.
		try {
			String rtcode = json.getString("rtcode");
			// On any other code the dialog still opens, with an empty list but a name field the
			// user can type into.
			if (rtcode.equals("0000")) {
				JSONArray sellers = json.getJSONArray("datas");
				AppLog.log("datas=" + sellers.length());
				LinearLayout storeList = (LinearLayout) layout.findViewById(R.id.storeList);
				for (int i = 0; i < sellers.length(); i++) {
					String storeName = sellers.getString(i);
					TextView nameView = new TextView(context);
					nameView.setPadding(5, 5, 5, 5);
					nameView.setTextAppearance(context, android.R.style.TextAppearance_Large);
					nameView.setText(storeName);
					nameView.setTextColor(Color.BLACK);
					nameView.setOnClickListener(new StoreNameClickListener(this, storeName));
					storeList.addView(nameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// one-pixel separator line
					TextView separator = new TextView(context);
					separator.setBackgroundColor(Color.GRAY);
					separator.setHeight(1);
					storeList.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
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
