/*
 * Builds the rows of the event list under the calendar from one JSON payload, in one of two modes
 * chosen by the static mode field. setData flattens the top-level "s" object into salesArray and
 * every date's "i" array into invoiceArray, then works out totalCount; getCount and getView both
 * branch on mode to the matching count and bind methods. In invoice mode the rows cover the whole
 * payload, and in sales mode they cover only the day selected in calendarView, looked up by a
 * yyyyMMdd key. In both modes, invoices take the first rows, capped at three plus a "show all" row
 * at index 3, and sales rows follow, shifted by that many rows. getDayCount sets dayInvoiceCount,
 * which bindSalesRow reads, so a count must come before binding, as it does in a list.
 */
package com.belsanor.einvoice.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.einvoice.R;
import com.belsanor.einvoice.AppLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventAdapter extends BaseAdapter{

	/**
	 * The mode is static, so switching it changes the count and rows of every adapter of this
	 * class; any value other than these two gives zero rows and binds nothing.
	 */
	public static int MODE_INVOICE = 0;
	public static int MODE_SALES = 1;
	public static int mode = MODE_INVOICE;
	
	private Context context;
	/**
	 * Kept whole because the day mode looks up the selected day in "datas" on every count and bind
	 * rather than using the flattened arrays.
	 */
	private JSONObject data = null;	
	//month info
	private int totalCount = 0;
	private JSONArray salesArray = null;
	private JSONArray invoiceArray = null;
	private int salesCount = 0;
	private int invoiceCount = 0;
	/**
	 * Set only by getDayCount and read by bindSalesRow to place the day's invoice, "show all" and
	 * sales rows.
	 */
	private int daySalesCount = 0;
	private int dayInvoiceCount = 0;
	//day info
	private JSONArray daySalesArray = null;
	private JSONArray dayInvoiceArray = null;
	
	private CalendarView calendarView;
	
	public CalendarEventAdapter(CalendarView calendarView, Context context, JSONObject data){
		this.context = context;
		this.calendarView = calendarView;
		setData(data);
	}
	
	/**
	 * Every count and array is reset before parsing, so a null payload leaves an empty adapter; a
	 * JSONException mid-parse keeps whatever was counted before it. A null payload does not call
	 * notifyDataSetChanged.
	 */
	public void setData(JSONObject data){
		totalCount=0;
		salesCount = 0;
		invoiceCount=0;
		daySalesCount = 0;
		dayInvoiceCount = 0;
		this.data = data;		
		salesArray = new JSONArray();
		invoiceArray = new JSONArray();
		daySalesArray = new JSONArray();
		dayInvoiceArray = new JSONArray();
		
		if(data!=null){
			try{
				//read events
				if(data.has("s")){
					JSONObject salesJson = data.getJSONObject("s");
					salesArray = new JSONArray();
					JSONArray keys = salesJson.names();
					// The null check covers an "s" object with no keys.
					for(int i=0;keys!=null && i<keys.length();i++){
						salesArray.put(salesJson.get(keys.getString(i)));
					}
					
					salesCount = salesArray.length();
					totalCount+=salesCount;
				}
				//read invoice
				if(data.has("datas") && data.has("dates")){
					
					invoiceArray = new JSONArray();
					JSONArray dates = data.getJSONArray("dates");
					JSONObject datas = data.getJSONObject("datas");
					// Each entry in "dates" must name a key in "datas"; a missing key throws and
					// stops the invoice loop, leaving the invoices gathered so far. For example,
					// five invoices add 4 to totalCount, while two invoices add 2.
					for(int i=0;i<dates.length();i++){
						JSONObject json = datas.getJSONObject(dates.getString(i));
						if(json.has("i")){
							JSONArray idates = json.getJSONArray("i");
							for(int j=0;j<idates.length();j++){
								invoiceArray.put(idates.getJSONObject(j));
							}						
						}
					}
					
					if(invoiceArray!=null){
						invoiceCount = invoiceArray.length();
						// at most three invoice rows plus one "show all" row
					    totalCount+= invoiceCount>3?4:invoiceCount;					
					}		
				    
					
				}							
				AppLog.log("CalendarEventAdapter", "count="+totalCount);
				AppLog.log("CalendarEventAdapter", "eventCount="+salesCount);
				AppLog.log("CalendarEventAdapter", "invoiceCount="+invoiceCount);

			}catch (JSONException exception) {
				exception.printStackTrace();
			}
					
			notifyDataSetChanged();
		}
	}	
		
	@Override
	public int getCount() {
		if(mode == MODE_INVOICE)
			return getInvoiceModeCount();
		else if (mode == MODE_SALES)
			return getDayCount();		
		return 0;
	}
	
	private int getInvoiceModeCount(){
		// With no data, or with every count at zero, one row is still reported so bindInvoiceRow
		// can show its placeholder text.
		return ((data!=null && (totalCount!=0 || salesCount!=0 || invoiceCount !=0))?totalCount:1);
	}

	private int getDayCount(){
		int ret = 0;
		// Month and day are zero-padded, so year 2024, month 3, day 7 gives the key "20240307";
		// month is 1-based here, as the month - 1 in bindSalesRow shows.
		String day = ""+calendarView.year + (calendarView.month<10?"0":"") + calendarView.month +  (calendarView.day<10?"0":"")  +calendarView.day;
		// Reset first so a day missing from "datas" counts as zero rows.
		dayInvoiceCount = 0;
		daySalesCount = 0;
		
		try{
			if(data.has("datas") && data.getJSONObject("datas").has(day)){
				JSONObject json = data.getJSONObject("datas").getJSONObject(day);
				if(json.has("s")){
					daySalesArray = json.getJSONArray("s");
					daySalesCount = daySalesArray.length();					
					ret+=daySalesArray.length();
				}
				if(json.has("i")){
					dayInvoiceArray = json.getJSONArray("i");
					dayInvoiceCount = dayInvoiceArray.length();
					// at most three invoice rows plus one "show all" row, as bindSalesRow draws them
					ret+=dayInvoiceCount>3?4:dayInvoiceCount;
				}
				
				AppLog.log("CalendarEventAdapter", "Current day=" +day + "  dayCount= " + ret);				
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;		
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
		// Views are looked up once per inflated row and cached in the tag; since rows are
		// recycled, each bind has to set every view property it depends on.
		if(convertView==null){
			LayoutInflater inflater = LayoutInflater.from(context);
			EventRowHolder holder = new EventRowHolder();
			convertView = inflater.inflate(R.layout.calendar_event_item, null);
			holder.colorView = (TextView)convertView.findViewById(R.id.calendar_evnet_item_color);
			holder.titleView = (TextView)convertView.findViewById(R.id.calendar_event_item_title);
			holder.descView = (TextView)convertView.findViewById(R.id.calendar_event_item_desc);
			holder.detailButton = (TextView)convertView.findViewById(R.id.calendar_event_detail_button);
			convertView.setTag(holder);
		}
		
		EventRowHolder holder = (EventRowHolder)convertView.getTag();
		
		if(mode == MODE_INVOICE)
			bindInvoiceRow(convertView, holder, position);
		else if(mode == MODE_SALES)
			bindSalesRow(convertView, holder, position);
		
		return convertView;
		
	}
	
	/**
	 * Row layout for the selected day: with 5 invoices and 2 sales, rows 0 to 2 are invoices, row
	 * 3 is "show all", and rows 4 and 5 read sales entries 0 and 1, which matches the 6 rows
	 * getDayCount reports.
	 */
	private void bindSalesRow(View row, EventRowHolder holder,int index){
		String day = ""+ calendarView.year
				+ (calendarView.month<10?"0":"") + "" + calendarView.month 
				+ (calendarView.day<10?"0":"") + "" + calendarView.day;

		try {
			if(data==null || !data.has("datas") || !data.getJSONObject("datas").has(day)){
				holder.colorView.setBackgroundColor(Color.WHITE);
				holder.titleView.setText("查無資訊"); 
				holder.descView.setText("");
				holder.descView.setVisibility(View.GONE);
				holder.detailButton.setVisibility(View.GONE);
				return;
			}else{
					JSONObject json = data.getJSONObject("datas").getJSONObject(day);
					// Invoice rows bind the same invoice object to the row and to each of its text
					// views.
					if(index<dayInvoiceCount && index<3){
						try {
							if(json.has("i")){
								JSONObject obj = json.getJSONArray("i").getJSONObject(index);						
								holder.colorView.setBackgroundColor(Color.WHITE);
								holder.titleView.setText(obj.getString("sellerName"));
								holder.descView.setText(obj.getString("invAmount") + "元" );
								holder.descView.setVisibility(View.VISIBLE);
								calendarView.bindTypedClick(row, "invoice", obj);
								calendarView.bindTypedClick(holder.titleView, "invoice", obj);
								calendarView.bindTypedClick(holder.descView, "invoice", obj);
								calendarView.bindTypedClick(holder.detailButton, "invoice", obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
							
					}else if(index<dayInvoiceCount && index==3){
						holder.colorView.setBackgroundColor(Color.WHITE);
						// The total shown is invoiceCount, the count over the whole payload from
						// setData, not the count for the day.
						holder.titleView.setText("查看當月所有發票(共" + invoiceCount + "筆)");
						holder.descView.setText("");
						holder.descView.setVisibility(View.GONE);
						JSONObject obj = new JSONObject();
						try {
							// The whole month of the selected day, in the yyyy-MM-dd form the date search reads.
							obj.put("StartDate", day.substring(0,4)+"-"+day.substring(4,6)+"-01");
							// GregorianCalendar months start at zero, hence month - 1; for the key
							// "20240215" the range comes out as 2024-02-01 to 2024-02-29.
							obj.put("EndDate", day.substring(0,4)+"-"+day.substring(4,6)+"-"+new GregorianCalendar(calendarView.year, calendarView.month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The child views lose their click listeners, so only the row keeps the
						// allinvoice binding added next.
						holder.titleView.setOnClickListener(null);
						holder.descView.setOnClickListener(null);
						holder.detailButton.setOnClickListener(null);
						
						calendarView.bindTypedClick(row, "allinvoice", obj);
					}else{
						try {
							if(json.has("s")){
								// The day's "s" array holds hash strings; a hash is found at index
								// minus the invoice rows, then looked up in the top-level "s"
								// object to get the event shown.
								int line = dayInvoiceCount>3?4:dayInvoiceCount;
								JSONArray sales = json.getJSONArray("s");
								String hash = sales.getString(index-line);
								
								if(data.has("s") && data.getJSONObject("s").has(hash)){
									json = data.getJSONObject("s").getJSONObject(hash);
									// The tint sets sales rows apart from the white invoice rows.
									holder.colorView.setBackgroundColor(0x50FF8E8E);
									holder.titleView.setText(json.getString("s"));
									holder.descView.setText(json.getString("t"));
									holder.descView.setVisibility(View.VISIBLE);
									
									calendarView.bindRangeHighlight(holder.titleView, json);
									calendarView.bindRangeHighlight(holder.descView, json);
									calendarView.bindTypedClick(holder.detailButton, "salesnews", json);
									
									// The row grandparent of the title is highlighted only for the
									// event whose "h" equals CalendarView.selectedHash; the
									// background is cleared on every other row because the rows
									// are recycled.
									if(CalendarView.selectedHash!=null && CalendarView.selectedHash.equals(json.getString("h"))){
										((LinearLayout)holder.titleView.getParent().getParent()).setBackgroundResource(R.drawable.button_select_bk);
									}else{
										((LinearLayout)holder.titleView.getParent().getParent()).setBackgroundResource(0);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the flattened arrays from setData, with the same layout as the day mode: for example, 4
	 * invoices and 3 sales give rows 0 to 2 as invoices, row 3 as "show all" and rows 4 to 6 as
	 * salesArray entries 0 to 2.
	 */
	private void bindInvoiceRow(View row, EventRowHolder holder,int index){
		if(data==null || (totalCount==0 && salesCount==0 && invoiceCount==0)){
			holder.colorView.setBackgroundColor(Color.WHITE);
			holder.titleView.setText("查無資訊"); 
			holder.descView.setText("");
			holder.descView.setVisibility(View.GONE);
			holder.detailButton.setVisibility(View.GONE);
			return;
		}
		// Restored here because a recycled row may still carry the placeholder branch's hidden
		// button.
		holder.detailButton.setVisibility(View.VISIBLE);
		
		if(index<invoiceCount && index<3){
			//invoice row
			try {
				JSONObject json = invoiceArray.getJSONObject(index);
				holder.colorView.setBackgroundColor(Color.WHITE);
				holder.titleView.setText(json.getString("sellerName"));
				holder.descView.setText(json.getString("invAmount") + "元" );
				holder.descView.setVisibility(View.VISIBLE);	
				calendarView.bindTypedClick(row, "invoice", json);						
			} catch (Exception e) {						
				e.printStackTrace();
			}								
		}else if(index<invoiceCount && index==3){
			holder.colorView.setBackgroundColor(Color.WHITE);
			holder.titleView.setText("查看當月所有發票(共" + invoiceCount + "筆)");
			holder.descView.setText("");
			holder.descView.setVisibility(View.GONE);
			
			JSONObject json = new JSONObject();
			try {
				json.put("StartDate", calendarView.yearView.startDate);
				json.put("EndDate", calendarView.yearView.endDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			calendarView.bindTypedClick(row, "allinvoice",json);
		}else{
			try {
				// The sales index drops the invoice rows, so with 5 invoices row 4 reads
				// salesArray entry 0.
				int line = invoiceCount>3?4:invoiceCount;
				JSONObject json = salesArray.getJSONObject(index-line);
				holder.colorView.setBackgroundColor(0x50FF8E8E);
				holder.titleView.setText(json.getString("s"));
				holder.descView.setText(json.getString("t"));
				holder.descView.setVisibility(View.VISIBLE);
				
				calendarView.bindTypedClick(row, "salesnews", json);				
								
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		
		}
	}
	
	public JSONObject getData(){
		return data;
	}
}
