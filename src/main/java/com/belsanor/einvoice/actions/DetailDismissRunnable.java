/*
 * Dismisses a DetailActionPopup when run; it is posted so closing follows the click.
 */
package com.belsanor.einvoice.actions;

class DetailDismissRunnable implements Runnable {
    DetailDismissRunnable(DetailActionPopup popup) {
        this.popup = popup;
    }

    final DetailActionPopup popup;

    public void run() {
        popup.dismiss();
    }
}
