/*
 * Stand-in for a Google Analytics tracker (see GoogleAnalytics): sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker(String propertyId) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }
}
