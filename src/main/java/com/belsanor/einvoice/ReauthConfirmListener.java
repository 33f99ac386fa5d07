package com.belsanor.einvoice;

import android.content.DialogInterface;

/**
 * The "change now" button. It closes the reauth dialog before opening settings.
 */
class ReauthConfirmListener
    implements DialogInterface.OnClickListener
{
    final AppConfigResponseHandler dialogOwner;

    ReauthConfirmListener(AppConfigResponseHandler appconfigresponsehandler)
    {
        dialogOwner = appconfigresponsehandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        DroidInvoiceActivity.instance.openSettings();
    }
}
