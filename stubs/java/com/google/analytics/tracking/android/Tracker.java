// Stand-in for the Google Analytics v2 tracker, which no registry here serves: a plain stand-in
// that records nothing.
package com.google.analytics.tracking.android;

public class Tracker {
    /** Screen view of the given name: recorded nowhere. */
    public void sendView(String screenName) {
    }
}
