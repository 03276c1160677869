/*
 * Runs the launch screen. It loads the charging-location count, registers a guest user when no
 * USER_ID is stored, colours its views from battery_level, and after a 1.2 second delay routes the
 * user onward. When the device is charging the route is the wireless-charge screen. Otherwise it
 * is the walkthrough on first run, or a one-time name and email capture dialog whose details go to
 * the SplashPresenter. The presenter answers through hideLoader and showErrorDialog, which share
 * the single progressBar dialog with the location load. Branch links opened on start jump straight
 * to an offer screen.
 */
package syvito.aircharge.splash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import syvito.aircharge.R;
import syvito.aircharge.WalkthroughActivity;
import syvito.aircharge.WirelessChargeActivity;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataRepository;
import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.LoadingCallback;
import syvito.aircharge.data.User;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.dialog.DataCaptureDialog;
import syvito.aircharge.offers.OffersActivity;
import syvito.aircharge.ripple.RippleBackground;
import syvito.aircharge.utils.AnimUtils;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.BlackOrWhiteLayout;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.utils.PrefUtils;

import com.google.android.gms.analytics.GoogleAnalytics;

import io.branch.referral.Branch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class SplashActivity extends BaseActivity implements View.OnClickListener, SplashContract.View {

    private RippleBackground white_ripple, black_ripple;
    private ImageView aircharge_icon, aircharge_logo, qi_icon;
    private RelativeLayout main_layout, floating_menu_layout;
    /**
     * Stays null until launchLoadingDialog first runs, which is why dismissLoadingDialog checks it
     * before use.
     */
    private Dialog progressBar;
    private TextView tag_title, tag_desc, count_text;
    private Button btn_question;

    private SplashContract.Presenter mPresenter;

    public final String TAG = SplashActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setupRibbleBackground, whose ripple check reads battery_level.
        checkBattery(this);
        setContentView(R.layout.activity_splash);
        // The presenter's constructor calls setPresenter, so mPresenter is set here even though
        // the new object is not kept in a local. It must exist before any capture dialog can call
        // registerUser.
        new SplashPresenter(this,new RemoteRepository());
        setupRelativeLayouts();
        // Text views are found before setupRibbleBackground starts the location load, whose
        // callback writes count_text. The relative layouts are found before startTimer posts work
        // on floating_menu_layout.
        setupTextViews();
        setupImageViews();
        setupRibbleBackground();
        setupButtons();

        // When checkPlayServices returns false, the client, the request and the location fetch are
        // all skipped together.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
            createLocationRequest();
            getLocation();
        }
        setupFloatingMenu(R.id.multiple_actions, this);
    }

    private void setupButtons() {
        btn_question = findViewById(R.id.btn_question);
        btn_question.setTypeface(FontUtils.getMetaBold(getApplicationContext()));
        btn_question.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The battery check runs on every resume, before checkBlackOrWhite recolours the views
        // from battery_level.
        checkBattery(this);
        checkBlackOrWhite();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Branch reports the session result through this callback. initSession receives the
        // current intent's data, which onNewIntent keeps current.
        Branch.getInstance().initSession((referringParams, error) -> {
            if (error == null) {
                Log.i("BRANCH SDK", referringParams.toString());
                // Check if user clicked on a branch link, and direct them to that screen
                try {
                    // org.json's getBoolean and getInt throw JSONException when a key is missing.
                    // A payload without +clicked_branch_link, or a clicked link without offer_id,
                    // is therefore printed and no screen opens.
                    if (referringParams.getBoolean("+clicked_branch_link")) {
                            Intent intent = new Intent(this, OffersActivity.class);
                            intent.putExtra("OFFER_ID", referringParams.getInt("offer_id"));
                            intent.putExtra("FROM_DEEP_LINK", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A session error is only logged, and the splash flow carries on as normal.
                Log.i("BRANCH SDK", error.getMessage());
            }
        },this.getIntent().getData(),this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets the next onStart hand the new link data to initSession.
        // Without it, getIntent would still return the launch intent.
        this.setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void setupRibbleBackground() {
        white_ripple = findViewById(R.id.white_ripple);
        black_ripple = findViewById(R.id.black_ripple);
        // The ripple is coloured once here; checkBlackOrWhite repeats this on each resume.
        BlackOrWhiteLayout.checkRippleEffect(battery_level, white_ripple, black_ripple);

        // Get date of last update
        final Date currentDate = new Date();
        // The stored millisecond time of the last successful load is reduced to a day string, so
        // the time of day is dropped before it is passed as the last argument of getLocations.
        long dateInMs = PrefUtils.getInstance().getLongPref("updated_date");
        Date updatedDate = new Date(dateInMs);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String lastUpdated = df.format(updatedDate);
        // Get location data
        DataRepository locationRepo = new DataRepository(new LocalRepository(), new RemoteRepository());
        // The local and remote repositories are combined. The LoadingCallback lets the repository
        // decide when the loading dialog appears and when it goes.
        locationRepo.getLocations(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                // A null list is treated as a download failure: an error dialog is shown and the
                // loader is closed. On success the list size fills the locations string, and
                // updated_date is set to currentDate, which was captured before the request was
                // made rather than when it finished.
                if (locations != null) {
                    // Update UI
                    count_text.setText(String.format(getString(R.string.locations_around_world), locations.size()));
                    dismissLoadingDialog();
                    // Record date we update
                    PrefUtils.getInstance().putLongPref("updated_date", currentDate.getTime());
                } else {
                    launchInformationDialog("Error", "Error downloading data - please check your internet connection");
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(String message) {
                // A reported failure shows the repository's message in an information dialog.
                launchInformationDialog("Error", message);
            }
        },new LoadingCallback(){

            @Override
            public void showLoader() {
                launchLoadingDialog();
            }

            @Override
            public void hideLoader() {
                dismissLoadingDialog();
            }
        }, lastUpdated);

        // Register this device with the server if they dont already have an ID assigned.
        String userId = PrefUtils.getInstance().getStringPref("USER_ID");
        // Guest registration failure is only logged, so USER_ID stays null and the next launch
        // tries again.
        if(userId==null){
            locationRepo.registerGuestUser(new DataSource.RegisterCallback() {
                @Override
                public void onUserRegistered(User user) {
                    PrefUtils.getInstance().putStringPref("USER_ID", user.getUserId());
                    // IS_ACCOUNT_STORED false marks a guest; SplashPresenter sets it to true after
                    // the upgrade to a full account.
                    PrefUtils.getInstance().putBooleanPref("IS_ACCOUNT_STORED", false);
                }
                @Override
                public void onFailed(String message) {
                    Log.d("SPLASH",message);
                }
            });
        }

        // The timer starts without waiting for either request, so routing may happen while the
        // location load is still running.
        startTimer();
    }

    private void setupRelativeLayouts() {
        main_layout = findViewById(R.id.main_layout);
        floating_menu_layout = findViewById(R.id.floating_menu_layout);
    }

    private void setupImageViews() {
        aircharge_icon = findViewById(R.id.aircharge_icon);
        aircharge_logo = findViewById(R.id.aircharge_logo);
        qi_icon = findViewById(R.id.qi_icon);
    }

    private void setupTextViews() {
        tag_title = findViewById(R.id.tag_title);
        tag_desc = findViewById(R.id.tag_desc);
        count_text = findViewById(R.id.count_text);
        tag_title.setTypeface(FontUtils.getMetaBold(getApplicationContext()));
        tag_desc.setTypeface(FontUtils.getMetaReg(getApplicationContext()));
        count_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));
    }

    /**
     * Check to see if were charging, then launch new activity, otherwise check if its first run.
     */
    private void startTimer() {
        // After 1200 ms one route is chosen. Charging takes priority. Otherwise first_run sends
        // the user to the walkthrough, and only a later run may show the capture dialog.
        new Handler().postDelayed(() -> {
            if (isCharging()) {
                startActivity(WirelessChargeActivity.class,R.anim.fadein,R.anim.fadeout);
            } else {
                if (PrefUtils.getInstance().getBooleanPrefDefaultTrue("first_run")) {
                    startWalkActivity(WalkthroughActivity.class);
                }else if(!PrefUtils.getInstance().getBooleanPref("HAS_BEEN_SHOWN_OFFERS")){
                    // The flag is set before the dialog is shown, so this path offers the dialog
                    // at most once, even if show throws.
                    PrefUtils.getInstance().putBooleanPref("HAS_BEEN_SHOWN_OFFERS",true);
                    DataCaptureDialog dialog =new DataCaptureDialog(this,(name, email) -> {
                        launchLoadingDialog();
                        // The loader stays up until the presenter calls hideLoader once the
                        // registration succeeds or fails.
                        mPresenter.registerUser(name, email);
                    });
                    // Any exception from show is printed, and the route continues to the floating
                    // menu.
                    try {
                        dialog.show();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posted to the layout's queue, the fade-in runs on every non-charging route,
                // including the walkthrough one.
                floating_menu_layout.post(() -> {
                    floating_menu_layout.startAnimation(AnimUtils.getFadeIn(getApplicationContext()));
                    floating_menu_layout.setVisibility(View.VISIBLE);
                });
            }
        }, 1200);
    }

    /**
     * Recolours each themed view from battery_level. The logo and qi_icon go through checkImages,
     * and btn_question needs both its drawable and its text checked.
     */
    private void checkBlackOrWhite() {
        BlackOrWhiteLayout.checkText(battery_level, tag_title);
        BlackOrWhiteLayout.checkAirchargeIcon(battery_level, aircharge_icon);
        BlackOrWhiteLayout.checkImages(battery_level, aircharge_logo, this);
        BlackOrWhiteLayout.checkBackground(battery_level, main_layout);
        BlackOrWhiteLayout.checkRippleEffect(battery_level, white_ripple, black_ripple);
        BlackOrWhiteLayout.checkImages(battery_level, qi_icon, this);
        BlackOrWhiteLayout.checkText(battery_level, count_text);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_question);
        BlackOrWhiteLayout.checkButtonText(battery_level, btn_question);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_question) {
            // The question button reopens the walkthrough at any time.
            startWalkActivity(WalkthroughActivity.class);
        }
    }

    private void launchLoadingDialog() {
        // A loader still shown, such as the one for the location load, is closed first, so that
        // the field always holds the dialog on screen.
        dismissLoadingDialog();
        progressBar = setupDialog(R.layout.dialog_loading);
        progressBar.setCancelable(false);
        TextView tv = progressBar.findViewById(R.id.text_info);
        tv.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
        RippleBackground rippleBackground = progressBar.findViewById(R.id.black_ripple);
        rippleBackground.startRippleAnimation();
        progressBar.show();
    }

    private void dismissLoadingDialog() {
        try {
            // The dismiss happens only when all three guards hold. Any exception from dismiss is
            // printed and ignored, so calling this with no dialog open does nothing.
            if (progressBar != null && progressBar.isShowing() && !isFinishing())
                progressBar.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled only for request code 200 while first_run still reads true. Clearing first_run
        // stops this branch from repeating, and setting HAS_BEEN_SHOWN_OFFERS stops the timer from
        // also showing the capture dialog. A later result with code 200 finds first_run false and
        // is ignored.
        if (requestCode == 200 && PrefUtils.getInstance().getBooleanPrefDefaultTrue("first_run")) {
            PrefUtils.getInstance().putBooleanPref("first_run",false);
            PrefUtils.getInstance().putBooleanPref("HAS_BEEN_SHOWN_OFFERS", true);
            DataCaptureDialog dialog = new DataCaptureDialog(this,(name, email) -> {
                launchLoadingDialog();
                mPresenter.registerUser(name, email);});
            try {
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLoader() {
        // Called by the presenter after convertToFullUser succeeds or fails, and closes whichever
        // loader is current.
        dismissLoadingDialog();
    }

    @Override
    public void showErrorDialog(String message) {
        launchInformationDialog("Error", message);
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        // Called from the SplashPresenter constructor during onCreate.
        this.mPresenter = presenter;
    }
}
