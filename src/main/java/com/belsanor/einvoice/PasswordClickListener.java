/*
 * Click handler that hides the soft keyboard for both password fields, password0 and password1,
 * found under the content view, then shows the service agreement.
 */
package com.belsanor.einvoice;

import android.view.View;

class PasswordClickListener
    implements android.view.View.OnClickListener
{
    final DroidInvoiceActivity activity;

    PasswordClickListener(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        AppLog.hideSoftKeyboard(activity.getWindow().getDecorView().findViewById(android.R.id.content), R.id.password0);
        AppLog.hideSoftKeyboard(activity.getWindow().getDecorView().findViewById(android.R.id.content), R.id.password1);
        activity.showServiceAgreement();
    }
}
