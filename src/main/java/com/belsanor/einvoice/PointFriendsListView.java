/*
 * Replaces the content area with a friend list built from the reply's datas array: one tappable
 * name row per contact, each followed by a thin divider. Back restores previousView. Tapping a
 * name opens PointSendFormView for that contact with the same previousView, so that form's back
 * also skips this list.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointFriendsListView implements View.OnClickListener {

	private LinearLayout contentLayout;
	private View previousView;

	public PointFriendsListView(Context context, View parentView, JSONObject json) {
		previousView = parentView;

		contentLayout = (LinearLayout) DroidInvoiceActivity.instance.findViewById(R.id.contentView);
		contentLayout.removeAllViews();
		LinearLayout rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.point_send_friends, null);
		contentLayout.addView(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		rootView.findViewById(R.id.backBut).setOnClickListener(this);

		LinearLayout friendList = (LinearLayout) rootView.findViewById(R.id.friends_list);

		if (json.has("datas")) {
			try {
				JSONArray contacts = json.getJSONArray("datas");
				BigDecimal amount = new BigDecimal(0);

				// A contact lacking contact_lname or contact_fname throws, and because the catch
				// sits outside the loop, the remaining contacts are not listed.
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject contact = contacts.getJSONObject(i);

					TextView txt = new TextView(previousView.getContext());
					txt.setTextAppearance(previousView.getContext(), android.R.style.TextAppearance_Large);
					txt.setTextColor(Color.BLACK);
					// The name is the last name followed by the first name, with no space between
					// them.
					txt.setText(contact.getString("contact_lname") + contact.getString("contact_fname"));
					txt.setTag(contact);
					txt.setOnClickListener(this);
					txt.setPadding(5, 5, 5, 5);

					friendList.addView(txt);

					TextView line = new TextView(previousView.getContext());
					// A grey TextView one pixel high serves as the divider, and it has no tag or
					// listener.
					line.setHeight(1);
					line.setBackgroundColor(0xffe0e0e0);
					friendList.addView(line);					
				}
				
				// amount is never added to, so when the reply's amount is missing or null the
				// field shows 0.
				if (json.isNull("amount")) {
					TextView tv = (TextView) rootView.findViewById(R.id.detail_invoice_amount);
					tv.setText("" + amount.intValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBut){
			contentLayout.removeAllViews();
			contentLayout.addView(previousView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			new PointSendFormView(DroidInvoiceActivity.instance, previousView, (JSONObject) v.getTag());
		}

	}

}
