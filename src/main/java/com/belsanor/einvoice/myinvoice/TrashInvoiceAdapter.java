/*
 * Supplies list rows for trashed invoices from the static InvoiceTrashView.trashDatas array,
 * inflating a fresh row on each call instead of reusing convertView. Each row shows the creation
 * date, invoice number and seller, and its button passes the invoice's number, year and period to
 * owner.restoreInvoice, so owner must be set before rows are drawn.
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

public class TrashInvoiceAdapter extends BaseAdapter {
	InvoiceTrashView owner;
	@Override
	public int getCount() {
		// Zero while no trash data has loaded.
		return InvoiceTrashView.trashDatas==null?0:InvoiceTrashView.trashDatas.length();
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
			LinearLayout rowView=null;
			if (InvoiceTrashView.trashDatas!=null) {
				String createTime="";
				String invNumber="";
				rowView = (LinearLayout )View.inflate(owner.listView.getContext(), R.layout.einvoice_trash_item, null);
				String sellerName="";
				try {
					// A JSONException leaves the remaining fields empty and the button without a
					// listener.
					final JSONObject jsonObject = InvoiceTrashView.trashDatas.getJSONObject(position);
					createTime = jsonObject.getString("createTime");
					invNumber = jsonObject.getString("invNumber");
					sellerName = jsonObject.getString("sellerName");
					// The time part is dropped: 2013-04-15 10:20:00 shows 2013-04-15.
					if( createTime.indexOf(" ")>0 ) {
						createTime = createTime.substring(0, createTime.indexOf(" "));
					}
					rowView.findViewById(R.id.delButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Values are read from the row's JSON at click time.
							try {
								String invNumber = jsonObject.getString("invNumber");
								String invYear = jsonObject.getString("invYear");
								String invPeriod = jsonObject.getString("invPeriod");
								owner.restoreInvoice(invNumber, invYear, invPeriod);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
				TextView titleTextView = (TextView) rowView.findViewById(R.id.mytrash_date);
				TextView contentText = (TextView) rowView.findViewById(R.id.mytrash_invoiceno);
				TextView sellerNameText = (TextView) rowView.findViewById(R.id.mytrash_sellername);
				// The literal string null hides the seller line; a missing key leaves it empty.
				if ( sellerName.equals("null") ) sellerNameText.setVisibility(View.GONE);
				else sellerNameText.setText(sellerName);
				titleTextView.setText(createTime);
				contentText.setText(invNumber);
			}
		return rowView;
	}

}
