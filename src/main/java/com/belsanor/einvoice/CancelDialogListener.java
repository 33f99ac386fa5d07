/*
 * Dialog button handler that pushes the phone-upload tab id onto DroidInvoiceActivity's static
 * view stack and then cancels the dialog.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

@SuppressWarnings("deprecation")
class CancelDialogListener implements android.content.DialogInterface.OnClickListener    {

        final DroidInvoiceActivity activity;

        CancelDialogListener(DroidInvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
               DroidInvoiceActivity.pushViewId(R.id.tab_phoneupload);
               dialog.cancel();
        }
}
