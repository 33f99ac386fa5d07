package com.belsanor.einvoice.actions;

/**
 * Wraps panel.refresh() so it can be handed to anything taking a Runnable.
 */
class RefreshRunnable implements Runnable {
	final QuickActionPopup2 panel;

	RefreshRunnable(QuickActionPopup2 qap) {
		panel = qap;
	}

	@Override
	public void run() {
		panel.refresh();
	}

}
