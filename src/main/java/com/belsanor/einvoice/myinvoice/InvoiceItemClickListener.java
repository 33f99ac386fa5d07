/*
 * Handles a tap on one invoice row. An invoice with a non-empty remarkItem opens its detail
 * through the adapter's owner, becomes the adapter's selected position and is marked read. Any
 * other invoice gets a dialog asking whether to re-edit it, wired to EditConfirmListener and
 * EditCancelListener. A JSON read error is printed and ends the handling.
 */
package com.belsanor.einvoice.myinvoice;

import android.app.AlertDialog;
import android.view.View;

import com.belsanor.einvoice.DroidInvoiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

class InvoiceItemClickListener implements View.OnClickListener {
	final InvoiceListAdapter adapter;
	final JSONObject invoice;
	final int position;
	
	InvoiceItemClickListener(InvoiceListAdapter adapter, JSONObject invoice, int position) {
		this.adapter = adapter;
		this.invoice = invoice;
		this.position = position;
	}

	public void onClick(View v) {
		try {
			if (invoice.has("remarkItem") && invoice.getString("remarkItem").length() > 0) {
				// Recorded first so that showPrevious and showNext step from this row.
				adapter.selectedPosition = position;

				adapter.owner.openDetail(invoice, position);
				adapter.owner.showRangeTipDialog();
				// an even readMark means unread; mark it as read
				if (invoice.getInt("readMark") % 2 == 0) {
				    invoice.put("readMark", invoice.getInt("readMark") + 1);
				    adapter.notifyDataSetChanged();
				}
			}
			else {
		        AlertDialog.Builder builder = new AlertDialog.Builder(DroidInvoiceActivity.instance);
		        builder.setMessage("此張發票尚無發票明細，是否重新編輯發票內容？");
		        builder	.setPositiveButton("編輯", new EditConfirmListener(this)).setNegativeButton("取消", new EditCancelListener(this));
		        AlertDialog alert = builder.create();
		        alert.show();        
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
