/*
 * Handles the negative button of the re-authentication dialog by only cancelling the dialog.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;

class ReauthCancelListener
    implements DialogInterface.OnClickListener
{
    final AppConfigResponseHandler dialogOwner;

    ReauthCancelListener(AppConfigResponseHandler dialogOwner)
    {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
