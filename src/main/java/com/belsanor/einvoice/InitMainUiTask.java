/*
 * Runnable that creates the settings screen controller on first run and reuses it after that. Each
 * run switches DroidInvoiceActivity to the setup tab and shows the settings screen.
 */
package com.belsanor.einvoice;

@SuppressWarnings("deprecation")
class InitMainUiTask implements Runnable {

        final DroidInvoiceActivity activity;

        InitMainUiTask(DroidInvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
                 AppLog.log("DroidInoviceActivity", "initMainUI", "screenImage="+DroidInvoiceActivity.selectedImageUri);

                 if(activity.settingView==null) {
                	 activity.settingView= new MainTabController(DroidInvoiceActivity.instance);
                 }

                 activity.switchTab(R.id.tab_setup);
                 activity.settingView.show();

        }
}
