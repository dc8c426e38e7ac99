/*
 * Stand-in for Google Analytics (play-services-analytics needs parts that are not served): hands
 * out trackers that send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker(propertyId);
    }
}
