/*
 * Draws one month for the parent's year and month as up to six week rows of seven day cells,
 * starting on the Sunday on or before the 1st. Each cell is tagged with its date as yyyy-MM-dd and
 * reports taps to onClick, and dots come from the adapter's data, keyed by the same date without
 * dashes. A tap on a day of a neighbouring month moves parent to that month and requests its
 * range, and MonthSelectCallback redraws when the reply arrives.
 */
package com.belsanor.einvoice.calendar;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthView implements View.OnClickListener {
	private int[] monthIds = { R.id.month01, R.id.month02, R.id.month03,
			R.id.month04, R.id.month05, R.id.month06, R.id.month07,
			R.id.month08, R.id.month09, R.id.month10, R.id.month11, R.id.month12 };
	View view = null;
	/**
	 * Scratch value reset by every updateGrid; the month navigation listeners reach it by package
	 * access.
	 */
	final Calendar calendar = Calendar.getInstance();
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	// 获取月
	int month = calendar.get(Calendar.MONTH);
	// 获取年
	int year = calendar.get(Calendar.YEAR);

	/**
	 * Tag of the selected cell; empty until the first tap, so no cell matches it.
	 */
	String selectedDate = "";

	CalendarView parent;

	public MonthView(CalendarView parent) {
		this.parent = parent;
	}

	public View createView() {
		// The layout, list and button listeners are built once per MonthView; later calls only
		// redraw the grid.
		if (view == null) {
			view = CalendarView.inflate(parent.getContext(),
					R.layout.mycalendar_month, null);
			// 宣告 ListView 物件
			ListView list = new ListView(view.getContext());
			// A transparent cache color hint keeps the list background from turning solid
			// while it scrolls.
			list.setCacheColorHint(Color.TRANSPARENT);
			// 将 ListView 物件加入線性管理容器內
			((LinearLayout) view.findViewById(R.id.calendar_event_list))
					.addView(list);
			// 設定 ListView 物件的配接器
			list.setAdapter(parent.adapter);
			// 綁定上個月、下個月按鈕事件的監聽式物件
			bindNavigation();
		}
		// 更新月表
		updateGrid();
		return view;
	}

	final void updateGrid() {

		((TextView) view.findViewById(R.id.calendar_year_text))
				.setText(parent.year + "-" + (parent.month < 10 ? "0" : "")
						+ parent.month);

		int[] colIds = { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5,
				R.id.col6, R.id.col7 };

		// 這個月份月曆格
		LinearLayout monthLayout = (LinearLayout) view
				.findViewById(R.id.calendar_month_grid);
		// 移除所有列物件
		monthLayout.removeAllViews();

		AppLog.log("CalendarMonth", "myCalView.month=" + parent.month);
		// No get runs between these three sets, so a day left from the last draw, such as 31,
		// cannot roll the month over before it is set to 1. DAY_OF_WEEK counts Sunday as 1, so
		// stepping back DAY_OF_WEEK minus one days reaches the Sunday on or before the 1st: a 1st
		// on a Wednesday (4) steps back 3 days.
		calendar.set(Calendar.MONTH, parent.month - 1);
		calendar.set(Calendar.YEAR, parent.year);
		// 設定為本月 1 日
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 設定為本月 1 日所在周的第一天
		calendar.add(Calendar.DAY_OF_MONTH, (-1) * calendar.get(Calendar.DAY_OF_WEEK) + 1);
		
		JSONObject data = parent.adapter.getData();	

		// Six rows are the most any month needs: a 31-day month whose 1st is a Saturday has that
		// single day in row one and the 30th and 31st in row six.
		for (int row = 0; row < 6; row++) {

			// Rows are inflated fresh on each draw, so dots, grey text and highlight start from
			// the layout defaults and never carry over.
			LinearLayout weekLayout = (LinearLayout) CalendarView.inflate(
					parent.getContext(), R.layout.mycalendar_month_row, null);

			// 加入行列陣列
			monthLayout.addView(weekLayout);

			for (int i = 0; i < colIds.length; i++) {

				// 取得每日星期區塊
				LinearLayout dayLayout = (LinearLayout) weekLayout.findViewById(colIds[i]);

				// 取得每日數值文字屬性
				final TextView dateText = (TextView) dayLayout.findViewById(R.id.dayText);

				dateText.setText("" + calendar.get(Calendar.DAY_OF_MONTH));

				// 前一個月份與後一個月份的日期要用不同顏色文字表示
				if (calendar.get(Calendar.MONTH) != parent.month - 1)
					dateText.setTextColor(0xFFA0A0A0);

				// 設定日資料
				String dataStr = calendar.get(Calendar.YEAR)+"-";
				// MONTH is 0-based here, so the pad test is below 9: MONTH 8 gives "09" and MONTH
				// 9 gives "10".
				dataStr += (calendar.get(Calendar.MONTH) < 9 ? "0" : "") + "";
				dataStr += calendar.get(Calendar.MONTH) + 1 + "-";

				dataStr += (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + "";
				dataStr += calendar.get(Calendar.DAY_OF_MONTH);
							
				// The tag is how onClick and RangeHighlightListener find this cell's date.
				dayLayout.setTag(dataStr);
				dayLayout.setOnClickListener(this);

				AppLog.log("CalendarMonth", "datastr=" + dataStr+"  currSeleDaycurrSeleDaycurrSeleDay="+selectedDate);

				if (selectedDate.equals(dataStr))
					dayLayout.setBackgroundResource(R.drawable.button_select_bk);
				
				// Dashes are dropped to match the keys under datas, so "2012-03-05" is looked up
				// as "20120305".
				String postDate=dataStr.replaceAll("-","");

				if (data != null) {
					try {
						if (data.has("datas")
								&& data.getJSONObject("datas").has(postDate)) {
							JSONObject dailyInfo = data
									.getJSONObject("datas").getJSONObject(postDate);
							TextView invoiceDot = (TextView) dayLayout
									.findViewById(R.id.colDot2);
							TextView salesDot = (TextView) dayLayout
									.findViewById(R.id.colDot3);
							// "i" shows the invoice dot and "s" the sales dot; a day may show
							// both.
							if (dailyInfo.has("i")) {
								invoiceDot.setVisibility(View.VISIBLE);
							}
							if (dailyInfo.has("s")) {
								salesDot.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Advancing after each cell leaves the calendar on the day after the row, which
				// the month check below reads.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Stop once a finished row has run into the next month, December into January too.
			if (calendar.get(Calendar.MONTH) != parent.month - 1)
				break;
		}
	}

	/** 綁定上個月、下個月按鈕事件 */
	private void bindNavigation() {
		view.findViewById(R.id.calendar_year_next).setOnClickListener(
				new NextMonthListener(this));
		view.findViewById(R.id.calendar_year_pre).setOnClickListener(
				new PrevMonthListener(this));
	}

	/** 日期按鈕事件 */
	public void onClick(View v) {
		// 顏色恢復還原
		LinearLayout previousCell = (LinearLayout) view.findViewWithTag(selectedDate);
		// previousCell is null when no cell in this view carries the previous tag.
		if (previousCell != null)
			previousCell.setBackgroundColor(0xFFE0E0E0);

		/* 設定選取之顏色 */
		v.setBackgroundResource(R.drawable.button_select_bk);

		selectedDate = (String) v.getTag();

		if(selectedDate==null) return;
		// 解析選取的日期
		String[] dateParts = selectedDate.split("-");
		// The month is compared numerically before parent is overwritten, so "03" equals 3; the
		// year comes from the tag, so a tapped "2013-01-02" cell in the December 2012 grid moves
		// parent to 2013-01.
		if (dateParts.length == 3) {

			// 判斷月份是否不等於當前月份
			boolean updateMonth = parent.month != Integer.parseInt(dateParts[1])?true:false;
			// 設定年、月、日為選取日期值
			parent.year = Integer.parseInt(dateParts[0]);
			parent.month = Integer.parseInt(dateParts[1]);
			parent.day = Integer.parseInt(dateParts[2]);

			// Only a change of month fetches data; the grid is redrawn by MonthSelectCallback when
			// the range arrives, not here.
			if (updateMonth) {
				// 取得選取之月份
				String sDate = parent.year
						+ "-"
						+ (parent.month < 10 ? "0" + parent.month
								: parent.month) + "-" + "01";

				// 設定為月初
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				// 移到下個月份
				calendar.add(Calendar.MONTH, 1);

				String eDate = parent.year
						+ "-"
						+ (parent.month < 10 ? "0" + parent.month
								: parent.month) + "-" + "31";

				// 取得日資料(1.此日發票2.此日電子發票活動)
				InvoiceApi2.getSalesNewsAndUserInvoiceByDateRange(
						new MonthSelectCallback(this), sDate, eDate);
			}
			parent.adapter.notifyDataSetChanged();

		}
	}
}
