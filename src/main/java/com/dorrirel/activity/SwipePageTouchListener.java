/*
 * Turns horizontal swipes on the invoice detail views into previous and next page changes.
 * ACTION_DOWN records the x position. A later UP or CANCEL compares against it, calls the
 * activity's navigation, and resets the marker.
 */
package com.dorrirel.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.AppLog;

class SwipePageTouchListener implements View.OnTouchListener {
	final MyInvoiceDetailActivity activity;

	/**
	 * -1 means no gesture is in progress, so an UP or CANCEL without a recorded DOWN does nothing.
	 */
	private float downX;

	SwipePageTouchListener(MyInvoiceDetailActivity activity) {
		this.activity = activity;
		downX = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AppLog.log("Detail ", "ACTION_DOWN");
			downX = event.getX();
		}

		if (event.getAction() == MotionEvent.ACTION_UP && downX != -1) {
			AppLog.log("Detail ", "ACTION_UP");
			float dx = event.getX() - downX;
			AppLog.log("Detail ", "ACTION_UP dir" + dx);

			// On UP, a swipe must cover more than 120 pixels. A rightward swipe with dx 150 goes
			// to the previous invoice, and dx -150 goes to the next.
			if (dx > 120) {
				AppLog.log("Detail ", "Prv Page");
				previousPage();
			}
			if (dx < -120) {
				AppLog.log("Detail ", "Next Page");
				nextPage();
			}

			downX = -1;
		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL && downX != -1) {
			float dx = event.getX() - downX;
			AppLog.log("Detail ", "ACTION_CANCEL dir" + dx);

			// CANCEL uses a 30-pixel threshold, so a shorter swipe that a scrolling parent took
			// over still turns the page.
			if (dx > 30) {
				AppLog.log("Detail ", "Prv Page");
				previousPage();
			}
			if (dx < -30) {
				AppLog.log("Detail ", "Next Page");
				nextPage();
			}

			downX = -1;
		}

		// Returning false leaves the event to the view's own handling, so the scroll view still
		// scrolls.
		return false;
	}

	private void nextPage() {
		activity.showNextInvoice();
	}

	private void previousPage() {
		activity.showPreviousInvoice();
	}
}
