package com.belsanor.einvoice.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery state: while the device is plugged in the scanner does not close itself for idleness.
 */
final class PowerStatusReceiver extends BroadcastReceiver {

    private final InactivityMonitor monitor;

    PowerStatusReceiver(InactivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) > 0) {
                monitor.cancelTask();
            } else {
                monitor.resetTimer();
            }
        }
    }
}
