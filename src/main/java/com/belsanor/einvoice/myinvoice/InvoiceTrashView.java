/*
 * Layout listing deleted invoices. Construction inflates the view, attaches a TrashInvoiceAdapter
 * and starts loading; TrashDataCallback stores the response in the static trashDatas. Restoring an
 * invoice goes through TrashLoadCallback, which reloads this list and the parent's monthly data.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;

import org.json.JSONArray;

public class InvoiceTrashView extends LinearLayout {

	/**
	 * Static, so it is shared by every instance and replaced on each load response.
	 */
	public static JSONArray trashDatas = null;

	public TrashInvoiceAdapter adapter;
	/**
	 * Points at the most recently constructed view.
	 */
	public static InvoiceTrashView current;

	ListView listView;

	InvoiceListView parent;

	final void loadTrashList() {
		InvoiceApi2.getUserDeletedInvoice(new TrashDataCallback(this));
	}

	final void restoreInvoice(String invNumber, String invYear, String invPeriod) {
		InvoiceApi2.undeleteUserInvoice(new TrashLoadCallback(this), invNumber,
			invYear, invPeriod);
	}

	public InvoiceTrashView(Context context, InvoiceListView inParent) {
		super(context);
		inflate(context, R.layout.einvoice_trash_view, this);
		listView = (ListView) findViewById(R.id.mytrash_list);
		adapter = new TrashInvoiceAdapter();
		adapter.owner = this;
		listView.setAdapter(adapter);
		parent = inParent;
		current = this;
		loadTrashList();
	}

}
