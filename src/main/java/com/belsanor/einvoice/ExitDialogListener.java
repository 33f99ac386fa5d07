/*
 * Dialog button handler that quits the app outright: it finishes DroidInvoiceActivity, then kills
 * the whole process.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

@SuppressWarnings("deprecation")
class ExitDialogListener implements android.content.DialogInterface.OnClickListener {

        final DroidInvoiceActivity activity;

        ExitDialogListener(DroidInvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
               activity.finish();
               // killProcess ends the process at once, so the finish() lifecycle callbacks that
               // have not yet run never do.
               android.os.Process.killProcess(android.os.Process.myPid());
        }
}
