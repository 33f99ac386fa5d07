// Stand-in for the Google Analytics v2 service manager, which no registry here serves: a plain
// stand-in that records and sends nothing.
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    /** Dispatch of queued hits: there is nothing to send. */
    public void dispatch() {
    }
}
