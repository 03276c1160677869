/*
 * Stand-in for Google Play services (com.google.android.gms): its client libraries drive the
 * Google Play services app, which is not on this machine. Only what the app calls is here.
 * It keeps, for the running app, the screens reported started and stopped.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context context;
    private final List<String> reports = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        reports.add("start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        reports.add("stop " + activity.getClass().getSimpleName());
    }

    public List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
