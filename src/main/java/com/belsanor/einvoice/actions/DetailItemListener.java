/*
 * Receives a detail popup button click with its tag position and id.
 */
package com.belsanor.einvoice.actions;

public abstract interface DetailItemListener {
    public abstract void onItemClick(DetailActionPopup popup,
                                     int position, int id);
}
