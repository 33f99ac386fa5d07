/*
 * Dismisses the popup reached through its click listener; it is posted so closing runs after the
 * click.
 */
package com.belsanor.einvoice.actions;

class QuickActionDismissRunnable implements Runnable {
    QuickActionDismissRunnable(QuickActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    final QuickActionClickListener clickListener;

    public void run() {
        clickListener.popup.dismiss();
    }
}
