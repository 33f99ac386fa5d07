/*
 * Marks a sales news date range on the shown month grid when its list item is tapped. The item's
 * "d" and "e" values, eight digits as yyyyMMdd, become midnight calendars, and its "h" hash goes
 * into CalendarView.selectedHash. Each cell of the current month then shows only its start bar on
 * the first day, only its end bar on the last day and both bars on every day strictly between,
 * while cells of other months are left as they are.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;
import android.widget.LinearLayout;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class RangeHighlightListener implements View.OnClickListener {

	final CalendarView calendarView;
	final JSONObject json;
	
	RangeHighlightListener(CalendarView calendarView,JSONObject json) {
		this.calendarView = calendarView;
		this.json = json;
	}

    @Override
    public void onClick(View v) {
    	try {
        	//清除之前的標記
        	calendarView.adapter.notifyDataSetChanged();              
            String sDate = json.getString("d");
            String eDate = json.getString("e");
            CalendarView.selectedHash = json.getString("h");
            
            // substring(6) keeps the rest of the string, so "20120305" splits into "2012", "03"
            // and "05"; parseInt then reads "05" as 5.
            String[] startParts = new String[3];
            startParts[0] = sDate.substring(0,4);
            startParts[1] = sDate.substring(4,6);
            startParts[2] = sDate.substring(6);
            String[] endParts = new String[3];
            endParts[0] = eDate.substring(0,4);
            endParts[1] = eDate.substring(4,6);
            endParts[2] = eDate.substring(6);
            
            for(int i=0; i<startParts.length; i++)
                AppLog.log("MyCalendarView", "sStrArr="+startParts[i]);
            for(int i=0; i<endParts.length; i++)
            	AppLog.log("MyCalendarView", "eStrArr="+endParts[i]);
            
            Calendar sDateCalendar = Calendar.getInstance();
            // The month goes in 0-based, and hours, minutes, seconds and milliseconds are zeroed,
            // so a cell on the same day compares equal instead of differing by the current time.
            sDateCalendar.set(Integer.parseInt(startParts[0]),Integer.parseInt(startParts[1])-1,Integer.parseInt(startParts[2]),0,0,0);
            sDateCalendar.set(Calendar.MILLISECOND, 0);
            Calendar eDateCalendar = Calendar.getInstance();
            eDateCalendar.set(Integer.parseInt(endParts[0]),Integer.parseInt(endParts[1])-1,Integer.parseInt(endParts[2]),0,0,0);
            eDateCalendar.set(Calendar.MILLISECOND, 0);
            
            AppLog.log("MyCalendarView", "sDate="+sDateCalendar.toString()+" eDate="+eDateCalendar.toString());
            // findViewById searches the calendar's current child, so the grid is found only while
            // the month view is shown.
            LinearLayout monthLayout = (LinearLayout)calendarView.findViewById(R.id.calendar_month_grid);
            for(int i=0; i<monthLayout.getChildCount();i++){
            	LinearLayout monthRow = (LinearLayout)monthLayout.getChildAt(i);
    			for(int j=0; j<monthRow.getChildCount();j++){
    				LinearLayout linearLayout = (LinearLayout)monthRow.getChildAt(j);
    				//取得每個日期的tag
    				String tag = (String)linearLayout.getTag();
    				// A grid spans at most the tail of the previous month and the head of the
    				// next, so the month number alone picks out cells of the shown month.
    				String[] dateParts = tag.split("-"); 
    				
    				// 日期 tag 的月份有補零，以數值比較
    				if(Integer.parseInt(dateParts[1]) == calendarView.month){
    					AppLog.log("MyCalendarView", "salesArr="+dateParts[1]+ " month="+calendarView.month);
        				//重新計算該日期是否介於startParts和endParts之間
    					Calendar calendar = Calendar.getInstance();
    					calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1])-1, Integer.parseInt(dateParts[2]), 0, 0, 0);
    					calendar.set(Calendar.MILLISECOND,0);
            
    					// Both bars are hidden first, so marks left from an earlier range are
    					// cleared before the tests below.
    					View colBarStart = linearLayout.findViewById(R.id.colBarStart);
    					colBarStart.setVisibility(View.INVISIBLE);
    					View colBarEnd = linearLayout.findViewById(R.id.colBarEnd);
    					colBarEnd.setVisibility(View.INVISIBLE);
    					
    					// Example: d 20120305 and e 20120307 give the 5th only a start bar, the
    					// 6th both bars and the 7th only an end bar; when d equals e, that day
    					// shows both.
    					if(calendar.compareTo(sDateCalendar)==0){
    						colBarStart.setVisibility(View.VISIBLE);
            		}
            
            		if(calendar.compareTo(eDateCalendar)==0){
            			colBarEnd.setVisibility(View.VISIBLE);
            		}
            		if( calendar.after(sDateCalendar)==true
            			&& calendar.before(eDateCalendar)==true){
            			colBarStart.setVisibility(View.VISIBLE);
            			colBarEnd.setVisibility(View.VISIBLE);    			
            		}
            	}
    		}
        }
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
