package syvito.aircharge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataRepository;
import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.LoadingCallback;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.PrefUtils;

/**
 * Runs each test on a fresh device: the app started through its manifest, the stand-in API server
 * on the api_url setting, a battery status and a location fix. The app's process-wide singletons
 * are pointed at this device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
    }

    protected static ApiServer server;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new ApiServer(app.getString(R.string.api_url), ApiServer.DATA_FILE);
            server.start();
        }
        PrefUtils.getInstance(app).setPrefs(PreferenceManager.getDefaultSharedPreferences(app));
        BaseActivity.lat = 0;
        BaseActivity.lng = 0;
        setBattery(80, 0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * The device's sticky battery broadcast: level in percent, plugged one of BatteryManager's
     * BATTERY_PLUGGED_ values or 0.
     */
    protected void setBattery(int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged != 0 ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);
    }

    /**
     * Runs the main looper, with the network replies arriving, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Loads the server's locations into the app's store, as the splash screen does.
     */
    protected List<AirchargeLocation> storeLocations() throws InterruptedException {
        AtomicReference<List<AirchargeLocation>> loaded = new AtomicReference<>();
        new DataRepository(new LocalRepository(), new RemoteRepository()).getLocations(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                loaded.set(locations);
            }

            @Override
            public void onFailed(String error) {
                throw new AssertionError(error);
            }
        }, NO_LOADER, null);
        waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    protected static final LoadingCallback NO_LOADER = new LoadingCallback() {
        @Override
        public void showLoader() {
        }

        @Override
        public void hideLoader() {
        }
    };

    /**
     * Runs the body while the API server is down, then starts it again.
     */
    protected void withServerDown(ThrowingRunnable body) throws Exception {
        server.stop();
        try {
            body.run();
        } finally {
            server = new ApiServer(app.getString(R.string.api_url), ApiServer.DATA_FILE);
            server.start();
        }
    }

    protected interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * "Title: message" of the information dialog shown last, or "" when the last is another kind.
     */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.findViewById(R.id.desc_text) == null) {
            return "";
        }
        return ((TextView) dialog.findViewById(R.id.text_info)).getText() + ": " + ((TextView) dialog.findViewById(R.id.desc_text)).getText();
    }

    /**
     * Registers a guest user with the server and stores its id, as the first launch does.
     */
    protected void registerGuest() throws InterruptedException {
        new RemoteRepository().registerGuestUser(new DataSource.RegisterCallback() {
            @Override
            public void onUserRegistered(syvito.aircharge.data.User user) {
                PrefUtils.getInstance().putStringPref("USER_ID", user.getUserId());
            }

            @Override
            public void onFailed(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> PrefUtils.getInstance().getStringPref("USER_ID") != null);
    }

    /**
     * Lays a list out on a tall screen, so that all its rows are bound.
     */
    protected static void layOut(android.view.View list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
