/*
 * Shows the detail of one sales-news item: onCreate stores itself in the static instance, sets the
 * layout and reads "hash" from the intent extras. It then registers with InvoiceApi before
 * requesting that hash. If the extras are missing, the failure is caught and hash stays empty.
 */
package com.belsanor.einvoice.calendar;

import android.app.Activity;
import android.os.Bundle;

import com.belsanor.einvoice.R;
import com.belsanor.einvoice.InvoiceApi;

public class SalesNewDetailActivity extends Activity {

	public static SalesNewDetailActivity instance;
	String hash="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SalesNewDetailActivity.instance=this;
		setContentView(R.layout.salesnews_detail);

		Bundle bundle = this.getIntent().getExtras();
		try{
			hash = bundle.getString("hash");
		}catch (Exception e) {
			e.printStackTrace();
		}
		loadDetail();
	}
	private void loadDetail(){
		InvoiceApi.setActivity(SalesNewDetailActivity.this);
		InvoiceApi.getSalesNews(new SalesNewDetailCallback(SalesNewDetailActivity.this), hash);
	}
}
