/*
 * Single no-argument callback for signalling that something was dismissed.
 */
package com.belsanor.einvoice.actions;

public abstract interface DismissCallback {
    public abstract void onDismissed();
}
