/*
 * Callback for a more-actions popup closed without a button click.
 */
package com.belsanor.einvoice.actions;

public abstract interface MoreDismissListener {
    public abstract void onDismissed();
}
