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
		String strLoveName = ((EditText) activity.loveDialogView
				.findViewById(R.id.loveNameInput)).getText().toString();
		// 沒有輸入就不過濾
		if (strLoveName != null && strLoveName.length() == 0) {
			activity.loveNameFilter = null;
		} else if (strLoveName != null && strLoveName.length() > 0) {
			activity.loveNameFilter = strLoveName;
		}
		// 更新愛心店家清單
		activity.filterLoveShops();
	}
}
