/*
 * Dismisses a MoreActionPopup when run, after the posting click completes.
 */
package com.belsanor.einvoice.actions;

class MoreDismissRunnable implements Runnable {
    MoreDismissRunnable(MoreActionPopup popup) {
        this.popup = popup;
    }

    final MoreActionPopup popup;

    public void run() {
        popup.dismiss();
    }
}
