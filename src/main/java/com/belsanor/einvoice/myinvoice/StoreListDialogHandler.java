/*
 * Builds the store search dialog from a store-name response. On rtcode 0000 each name in datas
 * becomes a clickable row in the layout's storeList, followed by a one-pixel grey divider, and a
 * tap copies the name into the store field. The dialog is then shown with confirm and cancel
 * buttons for any rtcode, but a JSON error aborts before it is shown.
 */
package com.belsanor.einvoice.myinvoice;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoreListDialogHandler implements JsonCallback2 {

	final InvoiceListView owner;
	final LinearLayout layout;
	final Context context;

	StoreListDialogHandler(InvoiceListView inView, LinearLayout inLayout,
		Context inContext) {
		owner = inView;
		layout = inLayout;
		context = inContext;
	}

	@Override
	public void onResult(JSONObject json) {
		try {

			if (json.getString("rtcode").equals("0000")) {

				JSONArray datas = json.getJSONArray("datas");
				AppLog.log("datas=" + datas.length());
				LinearLayout storeList = (LinearLayout) layout
					.findViewById(R.id.storeList);

				for (int i = 0; i < datas.length(); i++) {
					final String name = datas.getString(i);
					TextView nameText = new TextView(context);
					nameText.setPadding(5, 5, 5, 5);
					nameText.setTextAppearance(context,
						android.R.style.TextAppearance_Large);
					nameText.setText(name);
					nameText.setTextColor(Color.BLACK);
					nameText.setOnClickListener(new StoreItemClickListener(this,
						name));
					// Rows are only appended, so filling the same layout from another response
					// adds to the rows already there.
					storeList.addView(nameText, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);

					TextView divider = new TextView(context);
					// Opaque grey, one pixel high, as a separator under each name.
					divider.setBackgroundColor(0xFF808080);
					divider.setHeight(1);
					storeList.addView(divider, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				}

			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("發票商家查詢");
			builder.setPositiveButton("確認",
				new StoreNameConfirmListener(this));
			builder.setNegativeButton("取消",
				new StoreDialogCancelListener(this));
			// The layout becomes the dialog's content, so it must not already have a parent view.
			builder.setView(layout);
			AlertDialog alert = builder.create();
			alert.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
