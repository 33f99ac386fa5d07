/*
 * Moves the selected period back two months and shows it again. From "2" the month wraps to "12"
 * and the ROC year drops by one, so "113"/"2" becomes "112"/"12".
 */
package com.dorrirel.scaninvoice;

import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.R;

class PrevIssueClickListener implements android.view.View.OnClickListener {
	final ManulInvoiceActivity activity;
	PrevIssueClickListener(ManulInvoiceActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int intMonth = Integer.parseInt(activity.issueMonth);
		if (intMonth == 2) {
			// Setting 14 lets the -= 2 below give 12.
			intMonth = 14;
			int intYear = Integer.parseInt(activity.rocYear);
			intYear -= 1;
			activity.rocYear = "" + intYear;
		}
		intMonth -= 2;
		activity.issueMonth = "" + intMonth;
		((EditText) activity.findViewById(R.id.new_invoice_issue)).setText(activity.rocYear + "年" + AppLog.getBimonthRangeOfMonth(Integer.parseInt(activity.issueMonth)) + "月");
	} 
}
