/*
 * Chooses the opening screen once the activity is ready. When year, period and invoice number are
 * all present, it goes to the invoice list. Otherwise it opens the saved or default tab and starts
 * the background thread and drawer.
 */
package com.belsanor.einvoice;

class StartupRunnable
    implements Runnable
{
    final DroidInvoiceActivity activity;

    StartupRunnable(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if( (null!=activity.year)&& (null!=activity.period)&&(null!=activity.invoiceNo))
        {
            activity.currentTabId = R.id.tab_myinvoice;
            activity.initAccountScreen();
            activity.showInvoiceList();
        } else{
            // startMenu holds a tab resource id as text; a non-numeric value makes parseInt throw
            // NumberFormatException out of run.
            if(AppLog.getConfig(DroidInvoiceActivity.instance, "startMenu")!=null)
                activity.currentTabId = Integer.parseInt(AppLog.getConfig(DroidInvoiceActivity.instance, "startMenu"));
            else
                activity. currentTabId = R.id.tab_phoneupload;
            activity.backgroundThread.start();
            activity.setupDrawer();
            activity.initAccountScreen();
        }
        AppLog.log((new StringBuilder()).append("currPage = R.id.tab_phoneupload;").append(activity.currentTabId).toString());
        AppLog.log((new StringBuilder()).append("actionBarHeight=").append(DroidInvoiceActivity.actionBarHeight).toString());
    }
}
