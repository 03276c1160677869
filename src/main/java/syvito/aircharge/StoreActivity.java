/*
 * Shows the store page in a JavaScript-enabled web view whose surrounding views are tinted to
 * match the battery level. Whenever the phone is found charging on resume, it hands off to
 * WirelessChargeActivity instead. onCreate reads the battery, inflates the layout, looks up the
 * views and starts the page load behind a loading dialog that cannot be cancelled. Each onResume
 * reads the battery again and recolours the views, so the lookups in onCreate must already have
 * run. The web view client keeps every link inside the view, closes the dialog when a page
 * finishes and reports load errors in a dialog.
 */
package syvito.aircharge;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syvito.aircharge.ripple.RippleBackground;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.BlackOrWhiteLayout;
import syvito.aircharge.utils.FontUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Activity showing the online store in a web view
 */
public class StoreActivity extends BaseActivity {

    // Debug TAG
    public final String TAG = StoreActivity.class.getSimpleName();

    private WebView web_view;
    private Dialog progressBar;
    private RelativeLayout main_layout, nav_bar;
    private ImageView air_charge_bolt;
    private Button btn_question;

    // Analytics
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkBattery(this);

        setContentView(R.layout.activity_store);

        // Analytics
        mTracker = ((AirchargeController) getApplication()).getDefaultTracker();

        // Location setup runs only when the Play services check passes; otherwise the store still
        // loads without it.
        if (checkPlayServices()) {
            // init googleapiclient
            buildGoogleApiClient();
            // set location settings
            createLocationRequest();
            // get location if available
            getLocation();
        }

        // The lookups run before setupWebView, and all of them finish in onCreate because onResume
        // uses these fields for recolouring. setupWebView comes last since it shows the dialog and
        // starts the page load.
        setupRelativeLayout();
        setupImageView();
        setupButtons();
        setupFloatingMenu(R.id.multiple_actions, this);
        setupWebView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the web view work paused in onPause.
        web_view.onResume();

        // Analytics
        Log.i(TAG, "Setting screen name: " + TAG);
        mTracker.setScreenName(getString(R.string.store_activity));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Charging takes priority: a charging phone goes straight to WirelessChargeActivity with
        // slow fades, and the recolouring below is skipped.
        if (isCharging()) {
            startActivity(WirelessChargeActivity.class, R.anim.fadeinslow, R.anim.fadeoutslow);
        } else {
            checkBattery(this);
            // Runs after checkBattery so the colours follow the freshly read battery_level.
            checkBlackOrWhite();
        }
    }

    // Setup buttons
    protected void setupButtons() {
        btn_question = findViewById(R.id.btn_question);
        btn_question.setTypeface(FontUtils.getMetaBold(getApplicationContext()));
        // The question button opens the walkthrough screen.
        btn_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWalkActivity(WalkthroughActivity.class);
            }
        });
    }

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

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the web view while the screen is hidden, paired with web_view.onResume in
        // onResume.
        web_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page still loading leaves the dialog up; it goes with the screen.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    // Get relative layouts
    private void setupRelativeLayout() {
        nav_bar = findViewById(R.id.nav_bar);
        main_layout = findViewById(R.id.main_layout);
    }

    // Get imageview
    private void setupImageView() {
        air_charge_bolt = findViewById(R.id.air_charge_bolt);
    }

    // Setup webview
    private void setupWebView() {
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Display loading dialog
        progressBar = setupDialog(R.layout.dialog_loading);
        // The loading dialog's text gets the medium font and its ripple starts animating before
        // the dialog is shown.
        TextView text = progressBar.findViewById(R.id.text_info);
        text.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
        RippleBackground ripple = progressBar.findViewById(R.id.black_ripple);
        ripple.startRippleAnimation();

        // Not cancelable, so the loading dialog closes only through onPageFinished below, or
        // with the screen in onDestroy.
        progressBar.setCancelable(false);
        progressBar.show();

        web_view.setWebViewClient(new WebViewClient() {
            /**
             * Override default to force load all links in web_view
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true tells the WebView the URL
                // is handled here, so navigation stays inside the store view.
                view.loadUrl(url);
                return true;
            }

            /**
             * Dismiss progressBar
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for every page, including ones reached through links, so
                // the check lets only the first call close the dialog. Later calls skip it.
                if (progressBar != null && progressBar.isShowing()) {
                    try {
                        progressBar.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Display error message
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error text from the web view is shown under the title "Error".
                launchInformationDialog("Error", description);
            }
        });

        // The load starts only after the dialog is shown and the client is set, so the first
        // finished page is the one that closes the dialog.
        web_view.loadUrl("https://www.store.example/shop/");
    }

    /**
     * Check background / images
     */

    protected void checkBlackOrWhite() {
        // Top nav bar
        BlackOrWhiteLayout.checkBackground(battery_level, nav_bar);
        // Bolt
        BlackOrWhiteLayout.checkImages(battery_level, air_charge_bolt, this);
        // Main layout
        BlackOrWhiteLayout.checkBackground(battery_level, main_layout);
        // Button
        BlackOrWhiteLayout.checkButtonText(battery_level, btn_question);
        // Each helper picks its light or dark variant from battery_level, so checkBattery must
        // have run first.
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_question);
    }
}
