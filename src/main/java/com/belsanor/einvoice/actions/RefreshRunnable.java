/*
 * Runnable whose only work is dismissing the QuickActionPopup2 it was built with.
 */
package com.belsanor.einvoice.actions;

class RefreshRunnable implements Runnable {
	final QuickActionPopup2 panel;

	RefreshRunnable(QuickActionPopup2 panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.dismiss();
	}

}
