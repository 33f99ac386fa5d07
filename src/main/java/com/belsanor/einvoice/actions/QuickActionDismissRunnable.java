package com.belsanor.einvoice.actions;

/**
 * Closes the popup after the click callback has returned.
 */
class QuickActionDismissRunnable implements Runnable {
    QuickActionDismissRunnable(QuickActionClickListener quickactionclicklistener) {
        this.clickListener = quickactionclicklistener;
    }

    final QuickActionClickListener clickListener;

    public void run() {
        clickListener.popup.dismiss();
    }
}
