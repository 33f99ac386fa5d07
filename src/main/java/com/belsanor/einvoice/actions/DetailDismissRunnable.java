package com.belsanor.einvoice.actions;

/**
 * Posted from onClick so the popup closes after the click callback returns.
 */
class DetailDismissRunnable implements Runnable {
    DetailDismissRunnable(DetailActionPopup detailactionpopup) {
        this.popup = detailactionpopup;
    }

    final DetailActionPopup popup;

    public void run() {
        popup.dismiss();
    }
}
