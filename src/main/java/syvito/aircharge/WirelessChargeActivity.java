package syvito.aircharge;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syvito.aircharge.ripple.RippleBackground;
import syvito.aircharge.splash.SplashActivity;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.BlackOrWhiteLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Activity displayed when users wireless receiver is plugged in the pad. Provides visual feedback for users that charging has started
 */
public class WirelessChargeActivity extends BaseActivity {

    // Debug TAG
    public final String TAG = WirelessChargeActivity.class.getSimpleName();

    // Layouts
    private RelativeLayout main_layout;
    // Images
    private ImageView aircharge_icon;
    // Ripple View's
    private RippleBackground white_ripple, black_ripple;

    // Analytics
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupRibbleBackground, which chooses the ripple from battery_level.
        checkBattery(this);

        setContentView(R.layout.activity_wireless_charge);

        // Analytics
        mTracker = ((AirchargeController) getApplication()).getDefaultTracker();

        if (checkPlayServices()) {
            // init googleapiclient
            buildGoogleApiClient();
            // set location settings
            createLocationRequest();
            // get location if available
            getLocation();
        }

        setupRelativeLayouts();
        setupImageViews();
        setupRibbleBackground();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics
        Log.i(TAG, "Setting screen name: " + TAG);
        mTracker.setScreenName(getString(R.string.wireless_charge_activity));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // If user charging keep screen visible otherwise start splashscreen
        if (!isCharging()) {
            startActivity(SplashActivity.class, R.anim.fadeinslow, R.anim.fadeoutslow);
        } else {
            // Refresh battery level and colours on resume
            checkBattery(this);
            // Runs after checkBattery so the icon, background and ripple match the current battery
            // level.
            checkBlackOrWhite();
        }
    }

    /**
     * Activity start and stop are reported in onStart and onStop, so analytics counts each period
     * the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Init background ripple effect
     */
    protected void setupRibbleBackground() {
        white_ripple = findViewById(R.id.white_ripple);
        black_ripple = findViewById(R.id.black_ripple);
        // checkBlackOrWhite chooses it again on each resume.
        BlackOrWhiteLayout.checkRippleEffect(battery_level, white_ripple, black_ripple);
    }

    /**
     * Init relative layouts
     */
    protected void setupRelativeLayouts() {
        main_layout = findViewById(R.id.main_layout);
    }

    /**
     * Init imageviews
     */
    protected void setupImageViews() {
        aircharge_icon = findViewById(R.id.aircharge_icon);
    }

    /**
     * Check background / images
     */
    public void checkBlackOrWhite() {
        // logo
        BlackOrWhiteLayout.checkAirchargeIcon(battery_level, aircharge_icon);
        // background
        BlackOrWhiteLayout.checkBackground(battery_level, main_layout);
        // ripple
        BlackOrWhiteLayout.checkRippleEffect(battery_level, white_ripple, black_ripple);
    }
}
