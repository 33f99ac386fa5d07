/*
 * Finishes the scanner activity after a period without valid scans. It keeps at most one
 * InactivityTask, replacing it on resetTimer and cancelling it on unregister or stop. Between
 * register and unregister it also listens for battery-change broadcasts. The task and the receiver
 * flag are only touched in synchronized methods, so replacing and cancelling the task do not
 * interleave.
 */
package com.belsanor.einvoice.scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

final class InactivityMonitor {

    static final String tag = InactivityMonitor.class.getSimpleName();

    final Activity activity;
    private final BroadcastReceiver powerReceiver;
    private boolean receiverRegistered;
    private AsyncTask inactivityTask;

    InactivityMonitor(final Activity activity) {
        this.activity = activity;
        powerReceiver = new PowerStatusReceiver(this);
        receiverRegistered = false;
        resetTimer();
    }

    synchronized void resetTimer() {
        cancelTask();
        inactivityTask = new InactivityTask(this);
        // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread-pool
        // executor keeps this long sleep from blocking other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inactivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            inactivityTask.execute();
        }
    }

    public synchronized void register() {
        activity.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        receiverRegistered = true;
    }

    public synchronized void unregister() {
        cancelTask();
        // The flag avoids unregistering a receiver that is not registered, which Android rejects
        // with an IllegalArgumentException.
        if (receiverRegistered) {
            activity.unregisterReceiver(powerReceiver);
            receiverRegistered = false;
        } else {
            Log.w(tag, "PowerStatusReceiver was never registered?");
        }
    }

    final synchronized void cancelTask() {
        if (inactivityTask != null) {
            inactivityTask.cancel(true);
            inactivityTask = null;
        }
    }

    void stop() {
        cancelTask();
    }
}
