/*
 * Builds the invoice list screen or the sales list screen from one layout and drives their
 * loading. The invoice view attaches an InvoiceListAdapter and requests the first page; later
 * pages go through loadNextPage. The fields inxString, hasMore and loading are shared with the two
 * invoice callbacks, which update them from each response. The sales view shows the scroll
 * container and fills listContainer with the sections built by addEventSection from a single
 * events request.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.R;
import com.belsanor.einvoice.InvoiceApi2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListPanel {
	
	private CalendarView calendarView;	
	private LinearLayout listContainer;
	public InvoiceListPanel(CalendarView calendarView){
		this.calendarView = calendarView;
	}
	
	public View createInvoiceListView(){
		View view  = CalendarView.inflate(calendarView.getContext(), R.layout.mycalendar_invoicelist, null);
		adapter = new InvoiceListAdapter(calendarView, this);
		ListView listView = (ListView)view.findViewById(R.id.mycalendar_list_listview);

		listView.setAdapter(adapter);
		// The first page is requested only after the adapter is attached, so its response has a
		// list to fill.
		loadInvoices();
		view.findViewById(R.id.mycalendar_invoice_scroll).setVisibility(View.GONE);
		return view;
	}
	
	public View createSalesListView(){
		View view  = CalendarView.inflate(calendarView.getContext(), R.layout.mycalendar_invoicelist, null);
		adapter = new InvoiceListAdapter(calendarView, this);
		// Sales sections are added as child views of this container, not through an adapter.
		// addEventSection therefore needs createSalesListView to have run first.
		listContainer = (LinearLayout)view.findViewById(R.id.mycalendar_invoicelist);
		
		loadCalendarEvents();
		view.findViewById(R.id.mycalendar_invoice_scroll).setVisibility(View.VISIBLE);
		return view;
	}
	
	private void loadCalendarEvents(){
		InvoiceApi2.getSalesNewsAndUserInvoice(new EventListCallback(this));
		
	}
	
	/**
	 * The paging cursor starts empty for the first request and is replaced from each response's
	 * "inxString".
	 */
	String inxString = "";
	InvoiceListAdapter adapter = null;
	/**
	 * Starts true so the first loadNextPage can fire before any response has reported a size.
	 */
	boolean hasMore = true;
	/**
	 * Set while a page request is pending and cleared by InvoiceMoreCallback.
	 */
	boolean loading = false;
	
	public void addEventSection(String title,JSONArray events){
		// Each call appends a new titled section below the earlier ones, with one line and a
		// divider per event.
		LinearLayout row = (LinearLayout)CalendarView.inflate( calendarView.getContext(),R.layout.mycalendar_list_row, null);
		listContainer.addView(row);

		((TextView)row.findViewById(R.id.mycalendar_invocielist_datetitle)).setText(title);

		LinearLayout rowView =(LinearLayout)row.findViewById(R.id.mycalendar_list_row_view);
		try {

			for(int i=0;i<events.length();i++){
				JSONObject json = events.getJSONObject(i);
				LinearLayout line = (LinearLayout)CalendarView.inflate(calendarView.getContext(), R.layout.calendar_event_item, null);
				
				((TextView)line.findViewById(R.id.calendar_event_item_title)).setText(json.getString("s"));
				((TextView)line.findViewById(R.id.calendar_event_item_desc)).setText(json.getString("t"));
				((TextView)line.findViewById(R.id.calendar_evnet_item_color)).setBackgroundColor(0x50FF8E8E);
				rowView.addView(line);
				TextView divider = new TextView(calendarView.getContext());
				divider.setHeight(1);
				divider.setBackgroundColor(0xFFA0A0A0);
				rowView.addView(divider);
				
				calendarView.bindTypedClick(line, "salesnews",json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * This call does not set loading, and its callback may call loadNextPage straight away.
	 */
	public void loadInvoices(){
		InvoiceApi2.getUserInvoiceByRole(new InvoiceListCallback(this), inxString);
	}
	
	/**
	 * Does nothing once hasMore is false, or while the previous page is still loading, since a call
	 * before its response would send the same inxString again.
	 */
	public void loadNextPage(){
		if(hasMore && !loading){
			loading = true;
			// The cursor sent is whatever the last response stored in inxString.
			InvoiceApi2.getUserInvoiceByRole(new InvoiceMoreCallback(this), inxString);
		}
	}
	

}
