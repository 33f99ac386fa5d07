/*
 * Callback that receives the source popup, a position and an action id for a selected quick
 * action.
 */
package com.belsanor.einvoice.actions;

public interface QuickActionListener {
	public void onActionSelected(QuickActionPopup2 source, int position, int actionId);
}
