/*
 * Receives a more-actions button click with its tag position and mode id.
 */
package com.belsanor.einvoice.actions;

public abstract interface MoreItemListener {
    public abstract void onItemClick(MoreActionPopup popup,
                                     int position, int id);
}
