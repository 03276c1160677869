/*
 * Base activity for the app's screens, covering location, battery alerts, navigation and dialogs.
 * onCreate makes the window fullscreen and seeds the static lat and lng from string resources. A
 * subclass that calls buildGoogleApiClient and createLocationRequest gets fused location updates:
 * onStart connects, onConnected requests updates when fine location is granted, and
 * onLocationChanged writes into the static lat and lng that every screen reads. onPause stops the
 * updates and onStop disconnects. For battery, checkBattery fills the static battery_level,
 * makeNotify compares it with a threshold stored through PrefUtils, and notifyUser posts at most
 * one notification until the "notified" preference is reset.
 */
package syvito.aircharge.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import syvito.aircharge.MoreActivity;
import syvito.aircharge.R;
import syvito.aircharge.StoreActivity;
import syvito.aircharge.floatingmenu.FloatingActionButton;
import syvito.aircharge.floatingmenu.FloatingActionsMenu;
import syvito.aircharge.map.MapActivity;
import syvito.aircharge.splash.SplashActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.rw.keyboardlistener.KeyboardUtils;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to the Play Services error dialog; nothing in this class matches it on
     * return.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * Battery charge as a percentage, shared by all instances; only checkBattery writes it, so
     * makeNotify and pushNotificaion see a stale or zero value unless checkBattery ran first.
     */
    public static float battery_level = 0;
    public static double MAP_RADIUS = 482803.2;

    public String provider;
    /**
     * Static so every activity shares the last known position; the pair (0, 0) is treated as unset
     * in onCreate and replaced with the resource defaults.
     */
    public static double lat = 0;
    public static double lng = 0;


    // Location update intervals in milliseconds
    private static int UPDATE_INTERVAL = 5 * 60 * 1000; // 5 min
    /**
     * Location updates requested by any client may be delivered no faster than once a minute.
     */
    private static int FATEST_INTERVAL = 1 * 60 * 1000; // 1 min
    /**
     * Smallest movement in metres before a new location is delivered.
     */
    private static int DISPLACEMENT = 100; // 100 meters

    // bunch of location related apis
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    /**
     * Never changed in this class, so once the client is connected and permission is granted,
     * updates are always requested.
     */
    private boolean mRequestingLocationUpdates = true;

    /**
     * pushNotificaion uses this to choose between the compat builder and the framework builder.
     */
    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public void dismissKeyboard(EditText view) {
        KeyboardUtils.forceCloseKeyboard(view);
    }

    /**
     * Overloads startActivity by class: it delegates to the Intent overload, plays the fade
     * transition, then finishes this activity so Back does not return to it.
     */
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    /**
     * Unlike startActivity(Class), this keeps the current activity alive and asks for a result
     * with request code 200.
     */
    public void startWalkActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivityForResult(i, 200);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Wires the four buttons inside the given menu; each click goes through startActivity(Class),
     * so navigating also finishes the current screen. A layout without one of these button ids
     * makes findViewById return null, and the setmIcon call then throws.
     */
    public void setupFloatingMenu(int menu_id, Activity activity) {
            FloatingActionsMenu floatingActionsMenu = activity.findViewById(menu_id);

            FloatingActionButton locations = floatingActionsMenu.findViewById(R.id.btn_locations);
            FloatingActionButton store = floatingActionsMenu.findViewById(R.id.btn_store);
            FloatingActionButton more = floatingActionsMenu.findViewById(R.id.btn_more);
            FloatingActionButton home = floatingActionsMenu.findViewById(R.id.btn_home);

            locations.setmIcon(R.drawable.ic_locations);
            store.setmIcon(R.drawable.ic_store);
            more.setmIcon(R.drawable.ic_more);
            home.setmIcon(R.drawable.ic_home);

            setupFloatingButton(locations, floatingActionsMenu, MapActivity.class);
            setupFloatingButton(store, floatingActionsMenu, StoreActivity.class);
            setupFloatingButton(more, floatingActionsMenu, MoreActivity.class);
            setupFloatingButton(home, floatingActionsMenu, SplashActivity.class);


    }

    public boolean checkNetwork() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which returns false; a link that is still connecting
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    public void setupFloatingButton(FloatingActionButton floatingActionButton, FloatingActionsMenu floatingActionsMenu, Class<?> clazz) {
        floatingActionButton.setOnClickListener(v -> {
            startActivity(clazz);
        });
    }

    /**
     * The client is connected only if buildGoogleApiClient was called first, usually from a
     * subclass's onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    protected void onResume() {
        super.onResume();

        // May show a recovery dialog, but its result does not decide the steps below.
        checkPlayServices();
        if (checkPermissions()) {
            if (mGoogleApiClient != null) {
                // On the first start the client is usually not yet connected here, so updates then
                // begin from onConnected instead; this branch restarts them after a pause.
                if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates)
                    startLocationUpdates();
            }
        }

    }

    /**
     * Passing a null receiver returns the current sticky battery broadcast without registering
     * anything. A full battery counts as charging, so a phone left at 100 percent on a charger
     * returns true.
     */
    public boolean isBatteryCharging(Context context) {

        Intent intent =
                context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Are we charging / charged?
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    /**
     * Runs before a subclass sets its content: it makes the window fullscreen and fills in default
     * coordinates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only both-zero counts as unset; the defaults are parsed with Double.valueOf, so a
        // malformed string resource throws NumberFormatException.
        if (lat == 0 && lng == 0) {

            lat = Double.valueOf(getResources().getString(R.string.default_lat));
            lng = Double.valueOf(getResources().getString(R.string.default_lng));

            }
        }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopLocationUpdates itself checks that the client exists and is connected, so this is
        // harmless before the client is built.
        stopLocationUpdates();
    }

    /**
     * Builds an unshown dialog with the app's custom theme and no title bar; callers look up views
     * after this, because setContentView must run before findViewById can find them.
     */
    public Dialog setupDialog(int layout) {

        Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        return dialog;
    }

    public void launchInformationDialog(String title, String message) {
        //Build information dialog
        Dialog dialog = setupDialog(R.layout.dialog_information);

        TextView dialog_title = dialog.findViewById(R.id.text_info);
        TextView dialog_message = dialog.findViewById(R.id.desc_text);
        dialog_title.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
        dialog_message.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        dialog_title.setText(title);
        dialog_message.setText(message);


        // The confirm button reuses the btn_logout id from the dialog_information layout; here it
        // only dismisses the dialog.
        Button ok = dialog.findViewById(R.id.btn_logout);
        ok.setTypeface(FontUtils.getMetaReg(getApplicationContext()));
        ok.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Any exception from showing the dialog is printed and otherwise ignored, so the caller
        // carries on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the two parts with ", " only when both are non-empty: ("A", "B") gives "A, B", ("",
     * "B") gives "B", ("A", "") gives "A", and two empty strings give "". A null argument throws
     * on equals.
     */
    public String buildAddress(String route, String address) {
        StringBuilder builder = new StringBuilder();

        if (!route.equals("")) {
            builder.append(route);
        }
        if (!address.equals("")) {
            if (!route.equals("")) {
                builder.append(", ");
            }
            builder.append(address);
        }
        return builder.toString();
    }

    /**
     * Unlike isBatteryCharging, this reads the plug type and returns true only for wireless
     * charging; USB or AC power returns false.
     */
    public boolean isCharging() {
        Intent intent =
                this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * Same as startActivity(Class), but the caller picks the enter and exit animation resources.
     */
    public void startActivity(Class<?> cls, int enter, int exit) {
        Intent i = new Intent(this, cls);
        startActivity(i);

        finish();
        overridePendingTransition(enter, exit);
    }


    /**
     * Stores level / scale * 100 in battery_level. With level 45 and scale 100 the float division
     * gives 45.0, where integer division would give 0. If both extras are missing, -1 / -1 gives
     * 100.
     */
    public void checkBattery(Context context) {
        Intent batteryStatus =
                context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        battery_level = (level / (float) scale) * 100;

    }

    /**
     * Saves the alert threshold and the on/off toggle, and clears "notified" so the new settings
     * can trigger one fresh alert.
     */
    public void updateSeekPreferences(float battery_level_input, boolean toggle) {
        PrefUtils.getInstance().putFloatPref("battery_level_check", battery_level_input);
        PrefUtils.getInstance().putBooleanPref("battery_check", toggle);
        PrefUtils.getInstance().putBooleanPref("notified", false);

    }

    public boolean checkSeekPref() {
        return batteryMonitorEnabled();
    }

    /**
     * Casts the stored float to int, dropping the fraction (15.7 becomes 15). A stored value of 0
     * counts as unset and returns the percentage argument instead.
     */
    public int checkBatteryPref(int percentage) {

        int notification_level = (int) PrefUtils.getInstance().getFloatPref("battery_level_check");
        return notification_level != 0 ? notification_level : percentage;

    }


    public void makeNotify() {
        // makeNotify passes 0 as the fallback, so with no stored threshold only a battery_level of
        // 0 or less triggers an alert. This method does not check batteryMonitorEnabled itself.
        if (BaseActivity.battery_level <= checkBatteryPref(0)) {

            if (!isBatteryCharging(this)) {
                System.out.println("Battery low and not charging!");

                notifyUser();
            } else {
                System.out.println("Battery low but charging!");

            }


        }


    }

    public void notifyUser() {
        // Posts only while "notified" is not true; the flag stays set until updateSeekPreferences
        // or updateNotified(false) clears it.
        if (PrefUtils.getInstance().getBooleanPref("notified") != true) {
            pushNotificaion();

            updateNotified(true);
        }
    }

    public void updateNotified(boolean state) {
        PrefUtils.getInstance().putBooleanPref("notified", state);
    }


    /**
     * Posts the low-battery alert, which opens MapActivity when tapped; notification id 0 makes
     * each new alert replace the previous one.
     */
    @SuppressLint("NewApi")
    public void pushNotificaion() {


        long[] pattern = {400, 0, 400, 0};

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(this, MapActivity.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0, intent1, 0);
        // Calling this directly also marks the alert as sent, so a later notifyUser stays quiet.
        updateNotified(true);
        // Only API level 23 takes the compat path; every other level uses Notification.Builder
        // with BigTextStyle so the full message shows when expanded.
        if (BaseActivity.getOSVersion() == 23) {
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Battery Low")
                    .setContentText("Your battery is at " + String.valueOf((int) BaseActivity.battery_level) + "%, lets find you a charging point!")
                    .setVibrate(pattern)
                    .setContentIntent(intent)
                    .setAutoCancel(true).build();
            notificationManager.notify(0, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setStyle(new Notification.BigTextStyle()
                    .bigText("Your battery is at " + String.valueOf((int) BaseActivity.battery_level) + "%, lets find you a charging point!"));
            builder.setVibrate(pattern);
            builder.setContentIntent(intent);
            builder.setContentTitle("Battery Low");
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setAutoCancel(true);
            notificationManager.notify(0, builder.build());
        }
    }


    /**
     * Haversine great-circle distance in metres, using a mean Earth radius of 6371000 m. Example:
     * a 1° change of latitude at equal longitude gives a = sin²(0.5°), and the result is 6371000 *
     * π / 180, about 111195 m.
     */
    public static double calcDistance(final double fromlat, final double fromlng, final double tolat, final double tolng) {

        double Radius = 6371000;
        double lati = Math.toRadians(tolat - fromlat);
        double longi = Math.toRadians(tolng - fromlng);
        double a = (Math.sin(lati / 2) * Math.sin(lati / 2)) + (Math.cos(Math.toRadians(fromlat))
                * Math.cos(Math.toRadians(tolat)) * Math.sin(longi / 2) * Math.sin(longi / 2));
        double dis = 2 * Math.asin(Math.sqrt(a)) * Radius;
        return dis;


    }


    /**
     * Lowercases the whole word, then uppercases only its first character: "hELLO" gives "Hello".
     * An empty string throws StringIndexOutOfBoundsException at substring(0, 1). Both case changes
     * use the default locale.
     */
    public static String changeText(String word) {

        word = word.toLowerCase();
        return word.substring(0, 1).toUpperCase() + word.substring(1);

    }

    /**
     * Converts metres to miles and rounds to a whole number with %.0f: 1609 m is about 1.0 and
     * gives "1", while 804 m is about 0.4996 and gives "0". The default locale sets the digit
     * format.
     */
    public static String calcMiles(double distance) {
        distance = distance * 0.00062137;
        String result = String.format("%.0f", distance);

        return result;

    }

    /**
     * Opens a maps directions URL from the shared current position (saddr) to the given point
     * (daddr); the system picks which app handles the VIEW intent.
     */
    public void runGoogleDirections(double lat2, double lng2) {
        startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + String.valueOf(BaseActivity.lat) + "," + String.valueOf(BaseActivity.lng) + "&daddr=" + lat2 + "," + lng2)));

    }

    /**
     * Creating google api client object
     */
    public synchronized void buildGoogleApiClient() {
        // Must run before onStart for a connection to happen; the activity receives both the
        // connection callbacks and the failure callback.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }



    /**
     * Must run before startLocationUpdates, which passes mLocationRequest as it is to the fused
     * provider. High accuracy is requested, limited by the interval and displacement settings
     * above.
     */
    public void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    public boolean checkPlayServices() {
        // Any result other than SUCCESS returns false; a dialog is shown only when the error is
        // one the user can resolve.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     */
    public void startLocationUpdates() {
        try {
            // Permission is requested only when neither fine nor coarse location is granted; with
            // either one granted, updates are requested.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions();
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
        }
    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Runs after connect succeeds; because checkPermissions looks only at fine location, a
     * coarse-only grant never starts updates from here.
     */
    @Override
    public void onConnected(Bundle arg0) {

        // Once connected with google api, start location updates
        if (checkPermissions()) {
            if (mRequestingLocationUpdates)
                startLocationUpdates();
        }

    }

    @Override
    public void onConnectionSuspended(int arg0) {
        // Reconnects at once on suspension; onConnected then starts the updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        mLastLocation = location;

        // getLocation can pass a null last location, and in that case the shared coordinates keep
        // their previous values.
        if (mLastLocation != null) {
            lat = mLastLocation.getLatitude();
            lng = mLastLocation.getLongitude();
        }
    }

    /**
     * Reads the provider's last known fix and sends it through onLocationChanged so the shared lat
     * and lng update at once; the client must already be connected.
     */
    public void getLocation() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            onLocationChanged(mLastLocation);
        }

    }

    public boolean batteryMonitorEnabled() {
        return PrefUtils.getInstance().getBooleanPref("battery_check");
    }

    /**
     * Checks only fine location, while startLocationUpdates accepts either fine or coarse.
     */
    public boolean checkPermissions() {

        return (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION));
    }

    public void requestPermissions() {
        // Request code 1 is the case that onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the fine-location answer, decides the outcome; a denial or an
        // empty result array opens the explanation dialog.
        switch (requestCode) {
            case 1:
            {
                /** If request is cancelled, the result arrays are empty.*/
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    /** permission was granted, start location updates */
                    startLocationUpdates();
                }
                else {
                    launchInformationDialog("Permission Needed","In order to function correctly we need to know your location");
                }
                return;
            }
        }
    }

}
