package com.belsanor.einvoice;

import android.content.DialogInterface;

/**
 * The "change later" button. It only closes the dialog, leaving the change for settings.
 */
class ReauthCancelListener
    implements DialogInterface.OnClickListener
{
    final AppConfigResponseHandler dialogOwner;

    ReauthCancelListener(AppConfigResponseHandler appconfigresponsehandler)
    {
        dialogOwner = appconfigresponsehandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
