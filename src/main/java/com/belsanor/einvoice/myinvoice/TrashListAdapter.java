/*
 * Adapter over the static InvoiceTrashActivity.trashInvoices array: the row count follows its
 * length, or zero when it is null. Each row inflates a fresh trash item layout showing creation
 * date, invoice number and seller name, with a button that restores that invoice through
 * TrashDeleteClickListener.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.einvoice.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrashListAdapter extends BaseAdapter {

	final InvoiceTrashActivity activity;

	public TrashListAdapter(InvoiceTrashActivity inActivity) {
		activity = inActivity;
	}

	@Override
	public int getCount() {
		return InvoiceTrashActivity.trashInvoices == null ? 0
			: InvoiceTrashActivity.trashInvoices.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Stays null only when trashInvoices is null, a case getCount reports as zero rows.
		LinearLayout rowView = null;

		if (InvoiceTrashActivity.trashInvoices != null) {
			String createTime = "";
			String invNumber = "";
			String sellerName = "";
			// convertView is not reused; each call inflates a new row.
			rowView = (LinearLayout) View.inflate(
				activity.loadingView.getContext(),
				R.layout.einvoice_trash_item, null);
			// If a key is missing, the fields read before it still show, the rest stay empty and
			// the button gets no listener.
			try {
				JSONObject json = InvoiceTrashActivity.trashInvoices
					.getJSONObject(position);
				createTime = json.getString("createTime");
				invNumber = json.getString("invNumber");
				sellerName = json.getString("sellerName");

				// Keeps only the text before the first space, e.g. "abc def" becomes "abc"; a
				// leading space or no space leaves it whole.
				if (createTime.indexOf(" ") > 0) {
					createTime = createTime.substring(0, createTime
						.indexOf(" "));
				}
				rowView.findViewById(R.id.delButton).setOnClickListener(
					new TrashDeleteClickListener(this, json));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			TextView trashDate = (TextView) rowView
				.findViewById(R.id.mytrash_date);
			TextView trashInvoiceNo = (TextView) rowView
				.findViewById(R.id.mytrash_invoiceno);
			TextView sellerNameText = (TextView) rowView
				.findViewById(R.id.mytrash_sellername);

			// The string "null" hides the seller line instead of printing that word.
			if (sellerName.equals("null")) {
				sellerNameText.setVisibility(View.GONE);
			} else {
				sellerNameText.setText(sellerName);
			}

			trashDate.setText(createTime);
			trashInvoiceNo.setText(invNumber);

		}
		return rowView;
	}

}
