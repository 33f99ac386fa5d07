/*
 * Moves the selected period forward two months and shows it again. From "12" the month wraps to
 * "2" and the ROC year goes up by one, so "113"/"12" becomes "114"/"2".
 */
package com.dorrirel.scaninvoice;

import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.R;

class NextIssueClickListener implements View.OnClickListener {

	final ManulInvoiceActivity activity;

	NextIssueClickListener(ManulInvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int intMonth = Integer.parseInt(activity.issueMonth);
		if (intMonth == 12) {
			// Setting 0 lets the += 2 below give 2.
			intMonth = 0;
			int intYear = Integer.parseInt(activity.rocYear);
			intYear += 1;
			activity.rocYear = "" + intYear;
		}
		intMonth += 2;
		activity.issueMonth = "" + intMonth;
		AppLog.log("invoice_issue=" + activity.issueMonth);
		((EditText) activity.findViewById(R.id.new_invoice_issue)).setText(activity.rocYear + "年" + AppLog.getBimonthRangeOfMonth(Integer.parseInt(activity.issueMonth)) + "月");
	}

}
