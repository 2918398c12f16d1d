/* Stand-in for Google Play services Analytics' GoogleAnalytics (library not served): only the members this app calls. */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

/**
 * Hands out trackers that keep their hits in memory; nothing is sent.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * No automatic screen views: only the hits the app sends are recorded.
     */
    public void enableAutoActivityReports(Application application) {
    }

    /**
     * The tracker configuration resource is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
