package syvito.aircharge;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import syvito.aircharge.utils.PrefUtils;

/**
 * The app's Application: readies the preferences and the location store before any screen runs,
 * and holds the one analytics tracker.
 */
public class AirchargeController extends Application {

    private static AirchargeController instance;
    private Tracker mTracker;

    public static AirchargeController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefUtils.getInstance(this);
        Realm.init(this);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
