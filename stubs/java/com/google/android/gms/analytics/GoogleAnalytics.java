// Stand-in for play-services-analytics (com.google.android.gms.analytics.GoogleAnalytics), which is not
// served at a fitting version. Nothing leaves the process: trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<>();
    private int localDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Kept only; hits are never dispatched anywhere. */
    public void setLocalDispatchPeriod(int seconds) {
        this.localDispatchPeriod = seconds;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** Trackers with automatic activity tracking record a screen view of the activity. */
    public synchronized void reportActivityStart(Activity activity) {
        for (Tracker tracker : trackers) {
            if (tracker.isAutoActivityTracking()) {
                Map<String, String> hit = new HashMap<>();
                hit.put("&t", "screenview");
                hit.put("&cd", activity.getClass().getCanonicalName());
                tracker.send(hit);
            }
        }
    }

    public void reportActivityStop(Activity activity) {
    }
}
