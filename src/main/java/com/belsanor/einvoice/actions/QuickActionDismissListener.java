/*
 * Callback for a quick action popup closed without an item click.
 */
package com.belsanor.einvoice.actions;

public abstract interface QuickActionDismissListener {
    public abstract void onDismissed();
}
