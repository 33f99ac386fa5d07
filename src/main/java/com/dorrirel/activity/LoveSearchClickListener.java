/*
 * Applies the shop name typed in the donation dialog as the shop-list filter and then re-filters
 * the list. Empty text clears the filter and any other text becomes the new filter.
 */
package com.dorrirel.activity;

import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.R;

class LoveSearchClickListener implements View.OnClickListener {
	final MyInvoiceDetailActivity activity;

	LoveSearchClickListener(MyInvoiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String loveName = ((EditText) activity.loveDialogView
				.findViewById(R.id.loveNameInput)).getText().toString();
		// 沒有輸入就不過濾
		if (loveName != null && loveName.length() == 0) {
			activity.loveNameFilter = null;
		} else if (loveName != null && loveName.length() > 0) {
			// Whatever is stored here stays in effect for later openings of the dialog, because
			// filterLoveShops reads this field each time it runs.
			activity.loveNameFilter = loveName;
		}
		// 更新愛心店家清單
		activity.filterLoveShops();
	}
}
