/*
 * Lists invoices grouped by date: one row per entry in "dates", each filled with a line per
 * invoice under that date in "datas". getCount takes dates and datas from data on every call, and
 * appendData puts later pages into those same objects, so the count grows as pages arrive;
 * appendData therefore needs a getCount to have run after setData. getView asks the panel for the
 * next page when it binds the middle row or the last row, and the panel's loading flag keeps these
 * repeated calls to one request at a time.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.einvoice.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListAdapter extends BaseAdapter{
	CalendarView calendarView;
	private InvoiceListPanel panel;
	public InvoiceListAdapter(CalendarView calendarView, InvoiceListPanel panel){
		this.calendarView = calendarView;
		this.panel = panel;
	}
	
	/**
	 * Package-visible so DateClickListener can log it.
	 */
	JSONObject data = null;
	private JSONArray dates = null;
	private JSONObject datas = null;
	public void setData(JSONObject data){
		this.data =  data;
		notifyDataSetChanged();
	}

	public void appendData(JSONObject appData){
		if(appData.has("dates")){
			try {

				JSONArray appDates = appData.getJSONArray("dates");

				// A date that is already listed is added to dates again, while its datas entry is
				// replaced.
				for(int i=0;i<appDates.length();i++){					
					dates.put( appDates.getString(i));
					if(appData.has("datas"))
					{
						JSONObject invoices = appData
								.getJSONObject("datas").getJSONObject(
										appDates.getString(i));
						this.datas.put(appDates.getString(i), invoices);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count =0;
		if(data!=null && data.has("dates") && data.has("datas")){
			try {
				dates = data.getJSONArray("dates");
				datas = data.getJSONObject("datas");
				count = dates.length();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}			
		}
		return count;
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
		View row = CalendarView.inflate(calendarView.getContext(), R.layout.mycalendar_list_row, null);
		LinearLayout rowView =(LinearLayout)row.findViewById(R.id.mycalendar_list_row_view);
		
		// With 20 dates, binding position 10 or 19 asks for the next page.
		if(getCount()/2==position){
			panel.loadNextPage();
		}
		
		if(getCount()-1==position)
			panel.loadNextPage();
		
		if(dates!=null && position<dates.length()){
		
		try {
			final String date = dates.getString(position);
		
			if(datas.has(date)){				
				JSONObject dayData = datas.getJSONObject(date);
				
				if(dayData.has("i")){
					JSONArray invoices = dayData.getJSONArray("i");
					// Each invoice gets its own inflated line, followed by a 1-pixel grey divider,
					// and its click opens that invoice.
					for(int i=0;i<invoices.length();i++){
						final JSONObject json = invoices.getJSONObject(i);
	
						LinearLayout line = (LinearLayout)CalendarView.inflate(calendarView.getContext(), R.layout.calendar_event_item, null);
						
						((TextView)line.findViewById(R.id.calendar_event_item_title)).setText(json.getString("sellerName"));
						((TextView)line.findViewById(R.id.calendar_event_item_desc)).setText(json.getString("invAmount") + "元");
						rowView.addView(line);
						TextView divider = new TextView(calendarView.getContext());
						divider.setHeight(1);
						divider.setBackgroundColor(0xFFA0A0A0);
						rowView.addView(divider);
						line.setOnClickListener(new DateClickListener(this, json));
					}
				}			
			}
		
			((TextView)row.findViewById(R.id.mycalendar_invocielist_datetitle)).setText(date.substring(0,4)+"-"+date.substring(4, 6)+"-"+date.substring(6));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		
		return row;
	}

}
