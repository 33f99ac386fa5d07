/*
 * Shows the form for sending points to one contact: the constructor swaps in
 * point_send_friends_form, writes the contact's name and requests the current balance. okBut sends
 * the typed points and description with the contact's first phone number, and PointSendCallback
 * reloads the balance on success.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PointSendFormView implements View.OnClickListener {
	private LinearLayout contentLayout;
	private View previousView;
	/**
	 * PointFormBalanceCallback reads this to find point_bal, so it must be set before
	 * loadPointBalance runs.
	 */
	View formView;
	private JSONObject contactJson;

	public PointSendFormView(Context context, View parentView, JSONObject json) {
		previousView = parentView;
        contactJson = json;

		contentLayout = (LinearLayout) DroidInvoiceActivity.instance.findViewById(R.id.contentView);
		contentLayout.removeAllViews();
		formView = LinearLayout.inflate(context, R.layout.point_send_friends_form, null);
		contentLayout.addView(formView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		formView.findViewById(R.id.backBut).setOnClickListener(this);
		formView.findViewById(R.id.okBut).setOnClickListener(this);

		TextView whom = (TextView) formView.findViewById(R.id.whom);
        try {
            whom.setText(""+json.getString("contact_lname") + json.getString("contact_fname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadPointBalance();

	}

	final void loadPointBalance() {
		InvoiceApi2.getUserDiscountPointRecord(new PointFormBalanceCallback(this), "001");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBut){
			contentLayout.removeAllViews();
			contentLayout.addView(previousView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}else if(v.getId() == R.id.okBut){
			EditText point = (EditText) formView.findViewById(R.id.point);
			EditText desc = (EditText) formView.findViewById(R.id.desc);
            String phone = "";
            try {
                // Only the first entry of phones is used. If phones is missing or empty, the phone
                // stays empty and the request is still sent.
                phone = contactJson.getJSONArray("phones").getJSONObject(0).getString("phone_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }

			// The point amount is sent as the raw typed text, with no parsing or range check here.
			InvoiceApi2.transUserDiscountPoint(new PointSendCallback(this), desc.getText().toString(), desc.getText().toString(), point.getText().toString(), phone, "001");
		}
	}

}
