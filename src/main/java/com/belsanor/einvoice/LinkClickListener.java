/*
 * Opens the owner's elotteryUrl with a view intent started from the shared activity instance. The
 * URL is read at click time, not when the listener is built.
 */
package com.belsanor.einvoice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
	final LotteryView owner;
	LinkClickListener(LotteryView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		AppLog.log("link=" + owner.elotteryUrl);
		Uri uri = Uri.parse(owner.elotteryUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		DroidInvoiceActivity.instance.startActivity(intent);
	}
}
