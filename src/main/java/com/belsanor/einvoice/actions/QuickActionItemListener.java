/*
 * Receives a quick action item click with its list position and id.
 */
package com.belsanor.einvoice.actions;

public abstract interface QuickActionItemListener {
    public abstract void onItemClick(QuickActionPopup popup,
                                     int position, int id);
}
