/*
 * Waits about 100 ms in the background, then sets the owning list view to monthly mode on the UI
 * thread.
 */
package com.belsanor.einvoice.myinvoice;

import android.os.AsyncTask;

class SplashDelayTask extends AsyncTask<Void, Void, Void> {

	final InvoiceListView owner;

	SplashDelayTask(InvoiceListView inView) {
		owner = inView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isCancelled()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}

	/**
	 * Skipped when the task is cancelled, so the mode stays unchanged.
	 */
	@Override
	protected void onPostExecute(Void result) {
		owner.setMode(InvoiceListView.MODE_MONTHLY);
		super.onPostExecute(result);
	}

}
