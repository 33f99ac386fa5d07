package com.dorrirel.activity;

import android.view.View;

/**
 * The detail page's camera button: photographs the paper invoice shown.
 */
class CameraClickListener implements View.OnClickListener {
	final MyInvoiceDetailActivity activity;

	CameraClickListener(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCamera();
	}
}
