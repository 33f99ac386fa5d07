/*
 * Forwards a tap on one month cell of the year grid to YearView.selectMonth with its 1-based
 * month.
 */
package com.belsanor.einvoice.calendar;

import android.view.View;

class MonthClickListener implements View.OnClickListener {
	final YearView yearView;
	final int month;

	MonthClickListener(YearView yearView, int month) {
		this.yearView = yearView;
		this.month = month;
	}

	public void onClick(View v) {
		yearView.selectMonth(month);
	}
}
