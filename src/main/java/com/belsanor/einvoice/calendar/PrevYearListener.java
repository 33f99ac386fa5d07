/*
 * Steps the year view back one year; showYear refetches the yearly amounts and reselects the
 * current month.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;

class PrevYearListener implements View.OnClickListener {
	final YearView yearView;

	PrevYearListener(YearView yearView) {
		this.yearView = yearView;
	}

	public void onClick(View v) {
		yearView.parent.year -= 1;
		// 更新月份年曆表
		yearView.showYear(yearView.parent.year);
	}
}
