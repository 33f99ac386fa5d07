/*
 * Sleeps five minutes (300,000 ms) on a background thread and then finishes the monitor's
 * activity. InactivityMonitor.cancelTask interrupts the sleep, and the task then ends without
 * finishing anything.
 */
package com.belsanor.einvoice.scanner;

import android.os.AsyncTask;

import com.belsanor.einvoice.AppLog;

final class InactivityTask extends AsyncTask {

    final InactivityMonitor monitor;

    InactivityTask(InactivityMonitor monitor) { 
        this.monitor = monitor;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // close preview activity after 5 minutes of idle time
            Thread.sleep(5 * 60 * 1000L);
            AppLog.log(InactivityMonitor.tag, "Finishing activity due to inactivity");
            monitor.activity.finish();
        } catch (InterruptedException e) {
            // continue without killing
        }
        return null;
    }
}
