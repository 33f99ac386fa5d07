/*
 * Moves the month view forward one month when the next button is tapped, redraws the grid with a
 * slide-in from the right and requests that month's sales news and invoices for yyyy-MM-01 to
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

class NextMonthListener implements View.OnClickListener {
	final MonthView monthView;

	NextMonthListener(MonthView monthView) {
		this.monthView = monthView;
	}

	public void onClick(View v) {

		// Example: 2012-12 becomes 2013-01, giving the range 2013-01-01 to 2013-01-31.
		monthView.parent.month += 1;
		// 若超過12月份表示跨年進入下一年緣故
		if (monthView.parent.month > 12) {
			// 設定為一月
			monthView.parent.month = 1;
			// 進入下一年
			monthView.parent.year += 1;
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
		// and NextMonthDataCallback draws it again with the dots once the reply arrives.
		String eDate = monthView.parent.year
				+ "-"
				+ (monthView.parent.month < 10 ? "0"
						+ monthView.parent.month : monthView.parent.month)
				+ "-" + "31";

		// 取得日資料(1.此日發票2.此日電子發票活動)
		InvoiceApi2.getSalesNewsAndUserInvoiceByDateRange(
				new NextMonthDataCallback(this), sDate, eDate);

		// 更新月表
		monthView.updateGrid();

		// 載入切換動畫
		Animation animation = AnimationUtils.loadAnimation(monthView.parent
				.getContext(), R.anim.in_from_right);
		// 取得日曆表
		LinearLayout monthLayout = (LinearLayout) monthView.view
				.findViewById(R.id.calendar_month_grid);
		// 設定動畫
		monthLayout.setAnimation(animation);
	}
}
