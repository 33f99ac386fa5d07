// Stand-in for the Google Analytics v2 service manager (obfuscated name q), which no registry
// here serves: a plain stand-in that records and sends nothing.
package com.google.analytics.tracking.android;

public class q {
    private static final q INSTANCE = new q();

    public static q a() {
        return INSTANCE;
    }

    /** Dispatch of queued hits: there is nothing to send. */
    public void c() {
    }
}
