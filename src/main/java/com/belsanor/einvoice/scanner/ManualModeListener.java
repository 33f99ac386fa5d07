/*
 * Opens ManulInvoiceActivity so an invoice can be entered by hand; SINGLE_TOP reuses that screen
 * when it is already on top rather than stacking a second copy.
 */
package com.belsanor.einvoice.scanner;

import android.content.Intent;
import android.view.View;

import com.dorrirel.scaninvoice.ManulInvoiceActivity;

class ManualModeListener implements View.OnClickListener {

    final ZBarScannerActivity activity;

    ManualModeListener(ZBarScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ManulInvoiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
