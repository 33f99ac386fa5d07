/*
 * Shows one year as twelve month cells with per-month amounts above a list of the selected month's
 * items. createView inflates the layout once, binds the year and month buttons and calls showYear,
 * which sets the title, requests the yearly amounts and reselects parent.month. selectMonth moves
 * the highlight, writes startDate and endDate for that month and requests that range for the
 * shared adapter.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;

import java.util.Calendar;

public class YearView {
	public String startDate;
	public String endDate;
	/**
	 * Entry i is the label of month i+1; the clickable, highlighted cell is the label's parent
	 * view.
	 */
	int[] monthIds = { R.id.month01, R.id.month02, R.id.month03,
			R.id.month04, R.id.month05, R.id.month06, R.id.month07,
			R.id.month08, R.id.month09, R.id.month10, R.id.month11, R.id.month12 };
	View view = null;
	private final Calendar calendar = Calendar.getInstance();
	CalendarView parent;

	public YearView(CalendarView parent) {
		this.parent = parent;
	}

	public View createView() {
		if (view == null) {
			view = CalendarView.inflate(parent.getContext(),
					R.layout.mycalendar_year, null);
			ListView list = new ListView(view.getContext());
			((LinearLayout) view.findViewById(R.id.calendar_event_list)).addView(list);
			list.setAdapter(parent.adapter);
			bindListeners();
			showYear(parent.year);
		}
		return view;
	}

	/** 綁定上一個、下一個按鈕事件 */
	private void bindListeners() {
		view.findViewById(R.id.calendar_year_next).setOnClickListener(new NextYearListener(this));
		view.findViewById(R.id.calendar_year_pre).setOnClickListener( new PrevYearListener(this));
		for (int i = 0; i < monthIds.length; i++) {
			((View) view.findViewById(monthIds[i]).getParent())
					.setOnClickListener(new MonthClickListener(this, i + 1));
		}
	}

	/** 顯示年曆表 */
	final void showYear(int year) {
		((TextView) view.findViewById(R.id.calendar_year_text)).setText(year+"");
		// 取得日資料
		InvoiceApi2.getUserInvoiceAmountsByYear(new YearDataCallback(this), "" + year);
		// Reselecting after a year change requests the same month's range again, now for the new
		// year.
		selectMonth(parent.month);
	}

	/**
	 * month is 1-based (1 to 12). The old highlight is cleared through parent.month before
	 * parent.month is overwritten.
	 */
	final void selectMonth(int month) {
		// 顏色恢復還原
		((LinearLayout) view.findViewById(monthIds[parent.month - 1])
				.getParent()).setBackgroundColor(0xFFE0E0E0);

		parent.month = month;
		// No get runs before the day is set to 1, so a day kept from an earlier month, such as 31,
		// cannot roll February into March; stepping to the next month's 1st and back one day then
		// gives the last day.
		calendar.set(Calendar.YEAR, parent.year);
		calendar.set(Calendar.MONTH, month - 1);
		// For example, year 2012 with month = 3 gives startDate "2012-03-01" and endDate "2012-03-31",
		// and month = 2 gives endDate "2012-02-29".
		startDate = parent.year
				+ "-"
				+ (month < 10 ? "0" + month : month) + "-" + "01";

		// 設定為月初
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 移到下個月份
		calendar.add(Calendar.MONTH, 1);
		// 退回本月最後一天
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		// The last day is never below 28, so unlike the month it needs no zero padding.
		endDate = parent.year
				+ "-"
				+ (month < 10 ? "0" + month : month) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

		InvoiceApi2.getSalesNewsAndUserInvoiceByDateRange(
				new YearMonthDataCallback(this), startDate, endDate);
		/* 設定選取之顏色 */
		((LinearLayout) view.findViewById(monthIds[month-1]).getParent())
			.setBackgroundResource(R.drawable.button_select_bk);
	}
}
