/*
 * Handles the positive button of the re-authentication dialog: it cancels the dialog, then opens
 * settings through the static activity instance rather than the stored handler.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class ReauthConfirmListener
    implements DialogInterface.OnClickListener
{
    final AppConfigResponseHandler dialogOwner;

    ReauthConfirmListener(AppConfigResponseHandler dialogOwner)
    {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        DroidInvoiceActivity.instance.openSettings();
    }
}
