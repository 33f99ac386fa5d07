/*
 * Forwards a press on either search date field to the owning list view's click handler, once per
 * gesture on ACTION_DOWN.
 */
package com.belsanor.einvoice.myinvoice;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

class DateFieldTouchListener implements View.OnTouchListener {

	final InvoiceListView owner;

	DateFieldTouchListener(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (view.getId() == R.id.search_start_date
			|| view.getId() == R.id.search_end_date) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				owner.onClick(view);
			}
		}
		// Returning true consumes every touch, so the view's own touch handling does not run.
		return true;
	}
}
