/*
 * Builds the invoice search screen: two tabs, a keyword field, a search button, and a result list
 * with a no-data image. A search sends the trimmed keyword to the own-goods query on tab 0 or the
 * system goods query on tab 1. A callback later chooses whether the list or the image is visible
 * and fills the adapter. On tab 0 the response is also kept in searchResult. A tapped row's
 * invoice number, year, period and uploader are read from it to request the invoice body, whose
 * response opens the detail activity.
 */
package com.belsanor.einvoice.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cloud.push.Util;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPanel extends LinearLayout implements View.OnClickListener{
	/**
	 * buttonIds, upBackgrounds and downBackgrounds are parallel arrays indexed by tab number: 0 is
	 * the mine button, 1 the cloud button.
	 */
	private int[] buttonIds = new int[] { R.id.search_mine_button,
			R.id.search_cloud_button };
	private int[] upBackgrounds = new int[] { R.drawable.n_searchbut1_up,
			R.drawable.n_searchbut2_up };
	private int[] downBackgrounds = new int[] { R.drawable.n_searchbut1_down,
			R.drawable.n_searchbut2_down };

	/**
	 * Static, so it outlives any panel; the constructor uses a non-empty value to refill the field
	 * and search again.
	 */
	public static String keyword = "";

	/**
	 * Indexes the three arrays; it also picks the query in onClick and decides whether row taps
	 * open details.
	 */
	int selectedTab = 0;

	/**
	 * Set by openResult for the row opened last; InvoiceDetailCallback keeps its own copy when the
	 * request is sent.
	 */
	String invYear, invPeriod, uploadByUser;

	ImageView noDataView;
	ListView resultList;
	SearchAdapter adapter;

	final TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	View contentView;
	public SearchPanel(Context context) {
		super(context);
		contentView = inflate(context, R.layout.search, null);
		addView(contentView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
        noDataView = (ImageView)findViewById(R.id.imgnodata);
		resultList = (ListView) findViewById(R.id.search_result_list);
		adapter = new SearchAdapter(getContext());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        bindTabButtons();
        updateTabStyles();
        // The list and image both start hidden until a response arrives.
        adapter.setResult(null);
        resultList.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        EditText searchField=(EditText)findViewById(R.id.search_string);
        // onClick ignores its argument and reads the field just filled, so passing this reruns the
        // stored search.
        if(keyword.length()>0){
        	searchField.setText(keyword);
        	onClick(this);
        }
	}

	private void bindTabButtons() {
		for (int i = 0; i < buttonIds.length; i++) {
			Button button = (Button) findViewById(buttonIds[i]);
			button.setOnClickListener(new TabClickListener(this, i));
		}
		ImageButton searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
	}

	final void updateTabStyles()
	{
		for (int i = 0; i < buttonIds.length; i++)
		{
			Button button = (Button) findViewById(buttonIds[i]);
			button.setBackgroundResource(upBackgrounds[i]);
			button.setTextColor(Color.BLACK);
		}
		
		// Only the selected tab gets the down background; every tab's text stays black.
		Button button = (Button) findViewById(buttonIds[selectedTab]);
		button.setBackgroundResource(downBackgrounds[selectedTab]);
	}
	/**
	 * Set by SearchResultCallback for a non-empty tab-0 response and cleared when a cloud search
	 * starts.
	 */
	public JSONObject searchResult = null;

	SearchPanel self = this;

	public void openResult(int index) {
		if (searchResult != null) {
			try {
				final JSONObject json = searchResult.getJSONArray("datas")
						.getJSONObject(index);

				Util.Log("inv=" + json.getString("description"));

				final String invNumber = json.getString("invNumber");
				// Every row opened here sends an empty random number.
				final String randomNumber = "";

				// These go into fields first because queryInvoice and the callback's constructor
				// read them from the panel, not from parameters.
				invPeriod = json.getString("invPeriod");
				invYear = json.getString("invYear");

				uploadByUser = json.getString("uploadByUser");
				queryInvoice(this, invNumber, randomNumber, uploadByUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	protected void queryInvoice(View view, final String invNumber,
			String randomNumber, String uploadByUser) {

		InvoiceApi2.getUserInvoiceBodyByUpload(new InvoiceDetailCallback(this,
				invNumber, randomNumber), invNumber, invYear, invPeriod,uploadByUser);
	}


	@Override
	public void onClick(View view) {
		EditText keywordField = (EditText) findViewById(R.id.search_string);
		// The trimmed keyword is stored even when empty; "  pen " becomes "pen".
		keyword = keywordField.getText().toString();
		keyword = keyword.trim();
		// An empty keyword sends no request, but the list and image are still hidden below.
		if (keyword.length() > 0) {
			
			if (selectedTab == 0) {
				InvoiceApi2.getUserGoodsList(new SearchResultCallback(this), keyword);
			} else if (selectedTab == 1) {
				// Drops the previous own-search result, so openResult has nothing to read until a
				// new tab-0 search succeeds.
				searchResult = null;
				InvoiceApi2.getSysGoodsList(new CloudSearchCallback(this), keyword);
			}
			
		}
		// Both views are hidden while the request is out; the callback shows one of them.
		resultList.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}
	
}
