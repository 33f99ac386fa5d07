/*
 * Moves the month view back one month when the previous button is tapped, redraws the grid with a
 * slide-in from the left and requests that month's sales news and invoices for yyyy-MM-01 to
 * yyyy-MM-31.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;

import java.util.Calendar;

class PrevMonthListener implements View.OnClickListener {
	final MonthView monthView;

	PrevMonthListener(MonthView monthView) {
		this.monthView = monthView;
	}

	public void onClick(View v) {
		// Example: 2013-01 becomes 2012-12, giving the range 2012-12-01 to 2012-12-31.
		monthView.parent.month -= 1;
		// 若低於1月份表示跨年退到上一年緣故
		if (monthView.parent.month < 1) {
			// 設定為12月份
			monthView.parent.month = 12;
			// 退到上一年
			monthView.parent.year -= 1;
		}

		// 取得選取之月份
		String sDate = monthView.parent.year
				+ "-"
				+ (monthView.parent.month < 10 ? "0"
						+ monthView.parent.month : monthView.parent.month)
				+ "-" + "01";

		// 設定為月初
		monthView.calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 移到下個月份
		monthView.calendar.add(Calendar.MONTH, 1);

		// The request is asynchronous: the grid is redrawn at once with the adapter's old data,
		// and PrevMonthDataCallback draws it again with the dots once the reply arrives.
		String eDate = monthView.parent.year
				+ "-"
				+ (monthView.parent.month < 10 ? "0"
						+ monthView.parent.month : monthView.parent.month)
				+ "-" + "31";

		// 取得日資料(1.此日發票2.此日電子發票活動)
		InvoiceApi2.getSalesNewsAndUserInvoiceByDateRange(new PrevMonthDataCallback(this),
				sDate, eDate);

		// 更新月表
		monthView.updateGrid();

		// 載入切換動畫
		Animation animation = AnimationUtils.loadAnimation(
				monthView.parent.getContext(), R.anim.in_from_left);
		// 取得日曆表
		LinearLayout monthLayout = (LinearLayout) monthView.view.findViewById(R.id.calendar_month_grid);
		// 設定動畫
		monthLayout.setAnimation(animation);

	}
}
