/*
 * Hosts the calendar screens in one LinearLayout: each show method removes all views and adds one
 * screen at full width, either the year grid, a month grid or one of two invoice lists. year,
 * month (1-based) and day are public state that the year and month views and their listeners read
 * and change. The one adapter is shared by the year and month lists, with its mode switched per
 * screen. Item clicks come back here to open detail activities through the
 * DroidInvoiceActivity.instance static.
 */
package com.belsanor.einvoice.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.dorrirel.activity.MyInvoiceDetailActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarView extends LinearLayout {

	/**
	 * Hash of the range last tapped, set by RangeHighlightListener; static, so every CalendarView
	 * shares it.
	 */
	public static String selectedHash = "";
	private final Calendar calendar = Calendar.getInstance();
    /**
     * Placeholders only; the constructor overwrites all three with today's date, with the month
     * made 1-based.
     */
    public int year = 2012, month = 12, day = 21;
    public YearView yearView = null;
    private MonthView monthView = null;
    private InvoiceListPanel listPanel = null;
    public CalendarEventAdapter adapter = null;
    private CalendarView root = this;

    public CalendarView(Context context) {
		super(context);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		adapter = new CalendarEventAdapter(this,getContext(),null);
		// The mode is static: a calendar of an earlier activity may have left it in the month view's mode.
		adapter.mode = adapter.MODE_INVOICE;
		yearView = new YearView(this);
		this.addView(yearView.createView(),LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	}
    
    /**
     * Reuses the YearView from the constructor; its createView returns the view already built,
     * without calling showYear again.
     */
    public void showYearView()
    {
    	adapter.mode = adapter.MODE_INVOICE;
    	View view = yearView.createView();
    	this.removeAllViews();
		this.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }
    
    public void showMonthView()
    {
    	adapter.mode = adapter.MODE_SALES;
    	// A new MonthView each time, so its layout is inflated afresh and drawn for the current
    	// year and month.
    	monthView = new MonthView(this);
    	View view = monthView.createView();
    	this.removeAllViews();
		this.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }
    
    public void showDetailView()
    {
    	listPanel  = new InvoiceListPanel(this);
    	View view = listPanel.createInvoiceListView();
    	this.removeAllViews();
		this.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }
    
    public void showSummaryView()
    {
    	listPanel  = new InvoiceListPanel(this);
    	View view = listPanel.createSalesListView();
    	this.removeAllViews();
		this.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }
    
    
    /**
     * 開啟行銷活動頁面
     * @param hash 行銷活動 hash 值 
     */
	public void openSalesNews(String hash)
	{
		Bundle bundle = new Bundle();
		bundle.putString("hash",hash);
		Intent intent = new Intent(DroidInvoiceActivity.instance, SalesNewDetailActivity.class);
		intent.putExtras(bundle);
		// With FLAG_ACTIVITY_SINGLE_TOP, a detail activity already on top of the stack receives
		// the intent instead of a second copy starting.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		DroidInvoiceActivity.instance.startActivity(intent);
	}
	
	/**
     * 開啟發票明細頁面
     * @param json 發票 header JSON  
     */
	public void openInvoice(JSONObject json)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("showAllflag", false);
		bundle.putString("invHeaderJson", json.toString());
		Intent intent = new Intent(DroidInvoiceActivity.instance, MyInvoiceDetailActivity.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		DroidInvoiceActivity.instance.startActivity(intent);
	}
	
	
    public void bindRangeHighlight(View v,JSONObject json) {
     	v.setOnClickListener(new RangeHighlightListener(this,json));
    }
    
    /** 將項目點擊事件綁定上監聽式物件 */
    public void bindTypedClick(View v,String type,JSONObject obj) {
    	if(obj!=null)
			try {
				// Mutates the caller's object in place, so the listener and the caller share the
				// type key; a null obj is still bound.
				obj.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
     	v.setOnClickListener(new ItemClickListener(this,type,obj));
    }
    
    
}
