/*
 * Builds a screen of three collapsible panels, battery alerts, location rating and location
 * nomination, plus a privacy policy row, and wires each panel's form to its action. onCreate finds
 * the containers, inflates the three panels, adds a tappable header row above each, and only then
 * applies the light or dark styling, since the header titles are captured while the rows are
 * built. The rating and nomination forms validate their input, fetch an access token from
 * NetworkController, then POST through the shared VolleyManager and report the outcome in an
 * information dialog. The nominated place comes back through onActivityResult and splitAddress,
 * and the rated location from a dialog list sorted by distance from lat and lng. Saving a battery
 * alert restarts a shared static Timer whose ticks run once a minute on the thread that pressed
 * Save.
 */
package syvito.aircharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import syvito.aircharge.adapters.AirchargeSelectAdapter;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.networking.NetworkController;
import syvito.aircharge.networking.VolleyManager;
import syvito.aircharge.utils.AnimUtils;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.BlackOrWhiteLayout;
import syvito.aircharge.utils.DistanceFromMeComparator;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.utils.PrefUtils;

import com.android.volley.Request;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {

    private ImageView arrow_rate, arrow_nominate, arrow_battery, air_charge_bolt, battery_back;
    private TextView settins_text, battery_percentage, rate_desc_text, nominate_desc_text, desc_battery_text, battery_text, rate_title, nominate_title, battery_title, selected_nomination;
    private SeekBar battery_seek;
    private LinearLayout holding_content, battery_layout_drop, rate_locations_layout, nominate_locations_layout;
    private RelativeLayout nav_bar, battery_layout, main_content;
    private Button btn_question, btn_switch;
    private AirchargeSelectAdapter adapter;
    private VolleyManager volleyManager;
    /**
     * buildAdapter's callback replaces this with the repository's list, and the adapter receives
     * each of its items.
     */
    private List<AirchargeLocation> data = new ArrayList<AirchargeLocation>();
    /**
     * Null until a location is picked in the rating dialog. postRating reads it when the token
     * arrives, not when Submit is pressed.
     */
    private AirchargeLocation selectedAirchargeLocation;
    /**
     * checkBooleanValue loads this through checkSeekPref before the panels are built. After that
     * only the switch flips it, in memory.
     */
    private boolean battery_monitor = false;
    public final String TAG = MoreActivity.class.getSimpleName();
    /**
     * Refreshed in onCreate and onResume. Only checkNotifications reads it, to align the first
     * tick.
     */
    private Calendar today;
    /**
     * onActivityResult sets this and nominated_location_address together from the picked place.
     * The map stays null until a place has been picked, and postNomination reads both.
     */
    private String nominated_location_name = "";
    private Map<String, String> nominated_location_address;
    private Tracker mTracker;
    /**
     * The one battery check timer, kept across screens so that a new save replaces it.
     */
    private static Timer timer;

    /**
     * Request code that onActivityResult matches to recognise the place picker's result.
     */
    int PLACE_PICKER_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volleyManager = VolleyManager.getInstance(this);
        checkBattery(this);
        setContentView(R.layout.acitivty_more);
        AirchargeController application = (AirchargeController) getApplication();
        mTracker = application.getDefaultTracker();

        // Must run before setupLayouts, so that the battery panel's switch and visibility are
        // built from the stored flag.
        checkBooleanValue();

        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
            getLocation();
        }

        // Order matters. holding_content must be found before setupLayouts uses it as the
        // inflation parent, and setupLayouts must run before buildParentLayout, whose addRow
        // compares each row against the panel fields.
        setupRelativeLayouts();
        setupLinearLayout();
        setupImageViews();
        setupLayouts();
        buildParentLayout();
        checkBattery(this);
        // Runs after buildParentLayout because the header title views it styles are only assigned
        // inside addRow.
        checkBlackOrWhite();
        checkCurrentTime();
        setupFloatingMenu(R.id.multiple_actions, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + TAG);
        mTracker.setScreenName(getString(R.string.more_activity));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // While charging, hand over to WirelessChargeActivity with slow fades and skip refreshing
        // this screen.
        if (isCharging()) {
            startActivity(WirelessChargeActivity.class, R.anim.fadeinslow, R.anim.fadeoutslow);
        } else {
            checkBattery(this);
            checkBlackOrWhite();
            checkCurrentTime();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void setupRelativeLayouts() {
        nav_bar = findViewById(R.id.nav_bar);
        main_content = findViewById(R.id.main_content);
    }

    private void setupImageViews() {
        air_charge_bolt = findViewById(R.id.air_charge_bolt);
    }

    /**
     * Requests an access token first and builds the POST parameters only in its callback, so
     * location_id comes from selectedAirchargeLocation as it is at that moment. If the token
     * response lacks access_token, the exception is printed and the request is still sent without
     * it. Either outcome ends in an information dialog, the success one quoting the rating and
     * location name passed in.
     */
    private void postRating(final String email, final String location, final int rating, final String reason) {
        NetworkController.requestAccessToken(this, new NetworkController.onRequestComplete() {
            @Override
            public void onTokenRequestComplete(JSONObject response) {
                int id = selectedAirchargeLocation.getLocationId();

                Map<String, String> params = new HashMap<>();
                params.put("email_address", email);
                params.put("location_id", String.valueOf(id));
                params.put("rating", String.valueOf(rating));
                params.put("reason", reason);

                try {
                    params.put("access_token", response.getString("access_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                volleyManager.JSONObjectReturn(Request.Method.POST, getString(R.string.api_url) + "rate", params, new VolleyManager.VolleyListener<JSONObject, String>() {
                    @Override
                    public void onResult(JSONObject result) {
                        launchInformationDialog("Information", "Thank you for your rating of " + rating + " stars for " + location + ". We are always interested to hear of your experience at our charging locations.");
                    }

                    @Override
                    public void onError(String error) {
                        launchInformationDialog("Error", "Error sending Rating");
                    }
                });
            }
        });
    }

    /**
     * Same token-then-POST flow as postRating, but the token is put first. The business name and
     * address fields come from the values onActivityResult stored, the address parts being the map
     * that splitAddress produced.
     */
    private void postNomination(final String email, final String location, final String reason) {
        NetworkController.requestAccessToken(this, new NetworkController.onRequestComplete() {
            @Override
            public void onTokenRequestComplete(JSONObject response) {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("access_token", response.getString("access_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("email_address", email);
                params.put("reason", reason);
                params.put("business_name", nominated_location_name);
                params.put("address_line_one", nominated_location_address.get("address"));
                params.put("address_line_two", nominated_location_address.get("town"));
                params.put("postcode", nominated_location_address.get("postcode"));
                params.put("city", nominated_location_address.get("city"));
                params.put("county", nominated_location_address.get("country"));

                volleyManager.JSONObjectReturn(Request.Method.POST, getString(R.string.api_url) + "nominate", params, new VolleyManager.VolleyListener<JSONObject, String>() {
                    @Override
                    public void onResult(JSONObject result) {
                        launchInformationDialog("Information", "Thank you for your nomination of " + location + ", we will look into getting charging points into that location.");
                    }

                    @Override
                    public void onError(String error) {
                        launchInformationDialog("Error", "Error sending Nomination");
                    }
                });
            }
        });
    }

    /**
     * Each panel is inflated against holding_content for its layout params but not attached;
     * buildParentLayout attaches them. All three start collapsed.
     */
    private void setupLayouts() {
        rate_locations_layout = addRateView(holding_content);
        nominate_locations_layout = addNominateView(holding_content);
        battery_layout_drop = addBatteryView(holding_content);

        rate_locations_layout.setVisibility(View.GONE);
        nominate_locations_layout.setVisibility(View.GONE);
        battery_layout_drop.setVisibility(View.GONE);
    }

    private void setupLinearLayout() {
        holding_content = findViewById(R.id.holding_content);
    }

    /**
     * The order here is the on-screen order: each header row sits directly above the panel it
     * toggles, battery first and the privacy row last.
     */
    private void buildParentLayout() {
        holding_content.addView(addRow(holding_content, "Battery Alerts", battery_layout_drop));
        holding_content.addView(battery_layout_drop);
        holding_content.addView(addRow(holding_content, "Rate Locations", rate_locations_layout));
        holding_content.addView(rate_locations_layout);
        holding_content.addView(addRow(holding_content, "Nominate Locations", nominate_locations_layout));
        holding_content.addView(nominate_locations_layout);
        holding_content.addView(getPrivacyPolicyTextView());
    }

    private LinearLayout getPrivacyPolicyTextView() {
        LinearLayout layout = new LinearLayout(this);
        // The container is 51 dp tall, which is the 50 dp text plus the 1 dp divider below it.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dpToPx(51, this)));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView view = new TextView(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dpToPx(50, this));
        params.setMargins((int) dpToPx(10, this), 0, 0, 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText("Privacy Policy");

        // Colour follows battery_level like the other texts, but is set once here; this view is
        // not among those checkBlackOrWhite updates.
        BlackOrWhiteLayout.checkText(battery_level, view);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        view.setTypeface(FontUtils.getMetaBold(this));

        View view1 = new View(this);
        ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dpToPx(1, this));

        params2.setMargins((int) dpToPx(10, this), 0, 0, 0);
        view1.setLayoutParams(params2);
        view1.setBackgroundColor(ContextCompat.getColor(this, R.color.divider_line));

        layout.addView(view);
        layout.addView(view1);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the policy page to whichever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/shop/privacy"));
                startActivity(browserIntent);
            }
        });

        return layout;
    }

    /**
     * densityDpi / 160 is the scale from dp to pixels, so at 480 dpi, 51 dp gives 51 × 3 = 153 px.
     * Callers cast the result to int and drop any fraction; for example, 10 dp at 420 dpi is 26.25
     * px and is used as 26.
     */
    private float dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        float px = dp * (r.getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    /**
     * Inflates a header row titled title and makes a tap on it toggle main_layout. It stores the
     * row's arrow and title in the fields matching main_layout, found by comparing against the
     * panel fields, so those must already be set. With a null main_layout the row gets no
     * listener.
     */
    private RelativeLayout addRow(LinearLayout parentLayout, String title, final LinearLayout main_layout) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.more_item, parentLayout, false);
        final TextView item_title = layout.findViewById(R.id.text);
        item_title.setTypeface(FontUtils.getMetaBold(getApplicationContext()));
        item_title.setText(title);
        final ImageView ic_arrow = layout.findViewById(R.id.ic_arrow);

        if (main_layout != null) {
            if (main_layout.equals(rate_locations_layout)) {
                arrow_rate = ic_arrow;
                rate_title = item_title;
            }
            if (main_layout.equals(nominate_locations_layout)) {
                arrow_nominate = ic_arrow;
                nominate_title = item_title;
            }
            if (main_layout.equals(battery_layout_drop)) {
                arrow_battery = ic_arrow;
                battery_title = item_title;
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First collapse any other open panel, instantly and without animation, so
                    // that only one panel stays open.
                    checkOpenedView(main_layout);

                    // Opening: the arrow flips at once and the panel becomes visible so that the
                    // grow animation can be seen.
                    if (main_layout.getVisibility() == View.GONE) {
                        ic_arrow.setRotation(180f);
                        Animation animation = AnimUtils.getGrowFromTop(getApplicationContext());
                        main_layout.startAnimation(animation);

                        main_layout.setVisibility(View.VISIBLE);
                    } else {
                        // Closing: the panel stays visible until the shrink animation ends, and
                        // only then is it hidden and the arrow reset; hiding it first would cut
                        // the animation off.
                        Animation animation = AnimUtils.getGrowToTop(getApplicationContext());
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                main_layout.setVisibility(View.GONE);
                                ic_arrow.setRotation(0f);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        main_layout.startAnimation(animation);
                    }
                }
            });
        }

        return layout;
    }

    /**
     * Builds the rating form. Only the selection dialog fills the location TextView, and Submit
     * validates, then sends the current values, then clears the form.
     */
    private LinearLayout addRateView(LinearLayout parentLayout) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.rate_locations_layout, parentLayout, false);

        rate_desc_text = layout.findViewById(R.id.desc_text);
        rate_desc_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        final EditText email_text = layout.findViewById(R.id.email_text);
        email_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        final EditText reason_text = layout.findViewById(R.id.reason_text);
        reason_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        final TextView selected_location = layout.findViewById(R.id.selected_location);
        selected_location.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        final RatingBar ratingBar = layout.findViewById(R.id.ratingBar);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);

        Button btn_select_locations = layout.findViewById(R.id.btn_select_locations);
        btn_select_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRateLocationsDialog(selected_location);
            }
        });

        Button btn_submit = layout.findViewById(R.id.btn_submit);
        btn_submit.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read again for the POST rather than reused. Clearing right after
                // postRating returns cannot change the request, because the strings are already
                // passed; selectedAirchargeLocation is kept.
                if (checkRateViewInput(email_text.getText().toString(), selected_location.getText().toString(), ratingBar.getProgress(), reason_text.getText().toString())) {
                    postRating(email_text.getText().toString(), selected_location.getText().toString(), ratingBar.getProgress(), reason_text.getText().toString());
                    email_text.setText("");
                    selected_location.setText("");
                    reason_text.setText("");
                    ratingBar.setRating(0f);
                } else {
                    launchInformationDialog("Error", "Enter a valid email, a reason for your rating and select a location before submitting the form.");
                }
            }
        });

        return layout;
    }

    private boolean checkRateViewInput(String email, String location, int rating, String reason) {
        if (email.length() != 0 && location.length() != 0 && reason.length() != 0) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }

    /**
     * Shows the stored locations in a dialog. Tapping one sets selectedAirchargeLocation and
     * writes its company name into text, which is the value the rate form validates. The button
     * relabelled CANCEL only dismisses the dialog.
     */
    private void launchRateLocationsDialog(final TextView text) {
        final Dialog dialog = setupDialog(R.layout.rate_locations_dialog);

        TextView text_info = dialog.findViewById(R.id.text_info);
        text_info.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        Button btn_logout = dialog.findViewById(R.id.btn_logout);
        btn_logout.setTypeface(FontUtils.getMetaReg(getApplicationContext()));
        btn_logout.setText("CANCEL");
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ListView listView = dialog.findViewById(R.id.listView);

        // The adapter is built once and reused, so the list is loaded and sorted by lat and lng
        // only on the first opening.
        buildListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                selectedAirchargeLocation = adapter.getItem(position);
                text.setText(selectedAirchargeLocation.getCompanyName());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the place picker for a result. If Play services are missing or need repair, the
     * exception is printed and nothing opens.
     */
    private void launchNominationsView(TextView view) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful place picker result is used; on cancel, the previously picked name and
     * address stay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(getApplicationContext(), data);
                // The address is split into parts for postNomination, while the name is stored and
                // shown on its own.
                nominated_location_address = splitAddress(place.getAddress().toString());
                nominated_location_name = place.getName().toString();
                selected_nomination.setText(place.getName());
            }
        }
    }

    /**
     * Builds the nomination form. The location shown comes from the place picker via
     * onActivityResult, and Submit validates, sends and clears the form like the rate form does.
     */
    private LinearLayout addNominateView(LinearLayout parentLayout) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nominate_locations_layout, parentLayout, false);

        nominate_desc_text = layout.findViewById(R.id.desc_text);
        nominate_desc_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        final EditText email_text = layout.findViewById(R.id.email_text);
        email_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        final EditText reason_text = layout.findViewById(R.id.reason_text);
        reason_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        selected_nomination = layout.findViewById(R.id.selected_nomination);
        selected_nomination.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

        Button btn_submit = layout.findViewById(R.id.btn_submit);
        btn_submit.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));

        Button btn_select_nominations = layout.findViewById(R.id.btn_select_nominations);
        btn_select_nominations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNominationsView(selected_nomination);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNominateViewInput(email_text.getText().toString(), selected_nomination.getText().toString(), reason_text.getText().toString())) {
                    // Only the shown text is cleared; the stored name and address remain until the
                    // next pick overwrites them.
                    postNomination(email_text.getText().toString(), selected_nomination.getText().toString(), reason_text.getText().toString());
                    email_text.setText("");
                    selected_nomination.setText("");
                    reason_text.setText("");
                } else {
                    launchInformationDialog("Error", "Enter a valid email, reason for your nomination and input a location before submitting the form.");
                }
            }
        });

        return layout;
    }

    /**
     * Same rule as checkRateViewInput, applied to the shown place name.
     */
    private boolean checkNominateViewInput(String email, String location, String reason) {
        if (email.length() != 0 && location.length() != 0 && reason.length() != 0) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }

    /**
     * Builds the alert panel. The switch toggles the in-memory flag, the seek bar label shows the
     * chosen level clamped to 5..95 %, and Save passes on the level and flag, then restarts the
     * timer. Any exception during setup is printed, and whatever was inflated, possibly null, is
     * returned.
     */
    private LinearLayout addBatteryView(LinearLayout parentLayout) {
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.battery_layout, parentLayout, false);

            battery_layout = layout.findViewById(R.id.main_battery_layout);
            settins_text = layout.findViewById(R.id.settins_text);
            settins_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

            battery_percentage = layout.findViewById(R.id.battery_percentage);
            battery_percentage.setTypeface(FontUtils.getMetaBold(getApplicationContext()));

            desc_battery_text = layout.findViewById(R.id.desc_battery_text);
            desc_battery_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

            battery_text = layout.findViewById(R.id.battery_text);
            battery_text.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

            btn_switch = layout.findViewById(R.id.btn_switch);
            btn_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Only the in-memory flag and the visible controls change; nothing is passed
                    // on until Save.
                    battery_monitor = !battery_monitor;

                    checkButtonText(btn_switch, battery_monitor);
                    checkBatterySelection(battery_monitor);
                }
            });

            // Looked up on the activity's content view, not inside this panel.
            btn_question = findViewById(R.id.btn_question);
            btn_question.setTypeface(FontUtils.getMetaBold(getApplicationContext()));
            btn_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWalkActivity(WalkthroughActivity.class);
                }
            });

            battery_seek = layout.findViewById(R.id.battery_seek);
            battery_back = layout.findViewById(R.id.battery_back);

            // The initial position comes from checkBatteryPref, with 50 passed in.
            int progress = checkBatteryPref(50);
            battery_seek.setProgress(progress);
            battery_seek.setThumbOffset(-1);
            battery_seek.setProgressDrawable(getResources().getDrawable(R.drawable.black_slider_progress));

            setPercentage(battery_seek.getProgress());

            battery_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label clamps with its own wording. Progress 3 shows 5% with the "won't
                    // be able" text, 97 shows 95%, and 60 shows 60%.
                    if (progress < 5) {
                        setPercentage("5");
                    } else if (progress > 95) {
                        setPercentage("95");
                    } else {
                        setPercentage(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            Button btn_save = layout.findViewById(R.id.btn_save);
            btn_save.setTypeface(FontUtils.getMetaReg(getApplicationContext()));

            btn_save.setTypeface(FontUtils.getMetaReg(getApplicationContext()));
            btn_save.setOnClickListener(v -> {
                if (battery_monitor) {
                    // The saved level is clamped the same way: progress 97 stores 95, 2 stores 5
                    // and 40 stores 40.
                    if (battery_seek.getProgress() < 5) {
                        updateSeekPreferences(5f, battery_monitor);
                        launchInformationDialog("Information", "Your battery alert has been set. We will notify you when your battery is at 5%");
                    } else if (battery_seek.getProgress() > 95) {
                        updateSeekPreferences(95f, battery_monitor);
                        launchInformationDialog("Information", "Your battery alert has been set. We will notify you when your battery is at 95%");
                    } else {
                        updateSeekPreferences(battery_seek.getProgress(), battery_monitor);
                        launchInformationDialog("Information", "Your battery alert has been set. We will notify you when your battery is at " + battery_seek.getProgress() + "%");
                    }
                } else {
                    // Disabling stores 50 with the flag off.
                    launchInformationDialog("Information", "Your battery alert has been disabled.");
                    updateSeekPreferences(50f, false);
                }

                // Runs for both enabling and disabling; each tick checks the battery_check
                // preference itself.
                checkNotifications(battery_monitor);
            });

            // Match the panel and switch to the flag loaded in onCreate.
            checkBatterySelection(battery_monitor);
            checkButtonText(btn_switch, battery_monitor);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return layout;
    }

    /**
     * Restyles the listed views according to battery_level. All of them must already exist, so it
     * runs only after the panels and rows are built.
     */
    protected void checkBlackOrWhite() {
        BlackOrWhiteLayout.checkBackground(battery_level, main_content);
        BlackOrWhiteLayout.checkImages(battery_level, air_charge_bolt, this);
        BlackOrWhiteLayout.checkText(battery_level, rate_title);
        BlackOrWhiteLayout.checkText(battery_level, nominate_title);
        BlackOrWhiteLayout.checkText(battery_level, battery_title);
        BlackOrWhiteLayout.checkText(battery_level, rate_desc_text);
        BlackOrWhiteLayout.checkText(battery_level, nominate_desc_text);
        BlackOrWhiteLayout.checkText(battery_level, settins_text);
        BlackOrWhiteLayout.checkText(battery_level, battery_percentage);
        BlackOrWhiteLayout.checkImages(battery_level, battery_back, this);
        BlackOrWhiteLayout.checkText(battery_level, battery_text);
        BlackOrWhiteLayout.checkText(battery_level, desc_battery_text);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_question);
        BlackOrWhiteLayout.checkButtonText(battery_level, btn_question);
    }

    /**
     * Hides every panel except main_layout and resets that panel's arrow. View equality here is
     * object identity, so it compares the exact panel objects.
     */
    private void checkOpenedView(LinearLayout main_layout) {
        if (!main_layout.equals(rate_locations_layout)) {
            if (rate_locations_layout.getVisibility() == View.VISIBLE) {
                rate_locations_layout.setVisibility(View.GONE);
                arrow_rate.setRotation(0f);
            }
        }

        if (!main_layout.equals(nominate_locations_layout)) {
            if (nominate_locations_layout.getVisibility() == View.VISIBLE) {
                nominate_locations_layout.setVisibility(View.GONE);
                arrow_nominate.setRotation(0f);
            }
        }

        if (!main_layout.equals(battery_layout_drop)) {
            if (battery_layout_drop.getVisibility() == View.VISIBLE) {
                battery_layout_drop.setVisibility(View.GONE);
                arrow_battery.setRotation(0f);
            }
        }
    }

    /**
     * Creates the adapter once with the current lat and lng and fills it through buildAdapter;
     * later calls only attach the same adapter. The field is assigned before buildAdapter because
     * the repository callback adds to it.
     */
    protected void buildListView(final ListView selectLocationListView) {
        if (adapter == null) {
            adapter = new AirchargeSelectAdapter(this, lat, lng);
            try {
                buildAdapter();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            selectLocationListView.setAdapter(adapter);
        } else {
            selectLocationListView.setAdapter(adapter);
        }
    }

    private void checkCurrentTime() {
        today = Calendar.getInstance();
    }

    private void checkBooleanValue() {
        battery_monitor = checkSeekPref();
    }

    /**
     * Loads all locations from LocalRepository and sorts the returned list in place by distance
     * from a location that carries only lat and lng. The adapter then receives them nearest first.
     * On failure nothing happens and the list stays empty.
     */
    protected void buildAdapter() {
        LocalRepository localRepository = new LocalRepository();
        localRepository.getAllLocationModels(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {

                data = locations;
                AirchargeLocation mockOrigin = new AirchargeLocation();
                mockOrigin.setLatitude(lat);
                mockOrigin.setLongitude(lng);
                Collections.sort(data, new DistanceFromMeComparator(mockOrigin));

                for (int i = 0; i < data.size(); i++) {
                    adapter.add(data.get(i));
                }
            }

            @Override
            public void onFailed(String errorMessage) {

            }

        });
    }

    /**
     * Shows the level controls only while alerts are on.
     */
    protected void checkBatterySelection(boolean battery_monitor) {
        if (battery_monitor) {
            battery_layout.setVisibility(View.VISIBLE);
        } else if (!battery_monitor) {
            battery_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The switch's on or off look comes entirely from its background drawable.
     */
    protected void checkButtonText(Button btn_switch, boolean battery_monitor) {
        if (battery_monitor) {
            btn_switch.setBackgroundResource(R.drawable.selection_on);
        } else {
            btn_switch.setBackgroundResource(R.drawable.selection_off);
        }
    }

    /**
     * Schedules a repeating check aligned to minute boundaries. The delay uses today, which
     * checkCurrentTime sets in onCreate and onResume, so it is computed from that moment rather
     * than from this call. At second 45 it gives 15000 ms. The Handler binds to the calling
     * thread, the main thread when called from the save button, so each tick runs there. Each tick
     * rereads the "battery_check" preference, and exceptions inside a tick are swallowed so the
     * timer keeps firing. The timer of an earlier save is cancelled first.
     */
    protected void checkNotifications(final boolean on_off) {
        final Handler handler = new Handler();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    try {
                        boolean battery_check = PrefUtils.getInstance().getBooleanPref("battery_check");
                        if (battery_check) {
                            checkBattery(MoreActivity.this);
                            makeNotify();
                        }
                    } catch (Exception ex) {
                        // ignored
                    }
                });
            }
        };
        // First run on the next full minute, then every minute
        timer.schedule(task, (60 - today.get(Calendar.SECOND)) * 1000, 60 * 1000);
    }

    /**
     * Used for levels inside 5..95. It also restores the normal description after a clamped label.
     */
    protected void setPercentage(int progress) {
        desc_battery_text.setText("We will notify you when your battery drops to:");
        battery_percentage.setText(String.valueOf(progress) + "%");
    }

    /**
     * Only "5" and "95" change the views; any other string leaves them untouched.
     */
    protected void setPercentage(String progress) {
        if (progress.equalsIgnoreCase("5")) {
            desc_battery_text.setText("We won't be able to notify you, when your battery is below:");
            battery_percentage.setText("5%");
        } else if (progress.equalsIgnoreCase("95")) {
            desc_battery_text.setText("We can only notify you, when your battery is below:");
            battery_percentage.setText("95%");
        }
    }

    /**
     * Matches one or two letters, one or two digits, up to two letters, optional whitespace, then
     * a digit and two letters, in either case. "LS1 4AP", "SW1A 1AA" and "EC1A1BB" match, while
     * "1AB 2CD" and " N1 9GU" do not.
     */
    public static boolean validatePostcode(final String postcode) {
        final String PATTERN = "^([a-zA-Z]{1,2}\\d{1,2}[a-zA-Z]{0,2})\\s*?(\\d[a-zA-Z]{2})$";
        return Pattern.compile(PATTERN).matcher(postcode).matches();
    }

    /**
     * Splits a comma-separated address into address, town, city, postcode and country. The last
     * part is always the country. Parts keep the leading spaces left by the split. With one or two
     * parts before the postcode part, those become address and town; with more, both stay empty.
     * A postcode part without a postcode is all city.
     * Example: "10 Main St, London N1 9GU, UK" gives address "10 Main St", town "", city "
     * London", postcode "N1 9GU" and country " UK".
     */
    public static Map<String, String> splitAddress(String fullAddress) {
        // Any part that is not found stays an empty string, never null.
        String postcode = "";
        String country;
        String city = "";
        String address = "";
        String address2 = "";

        String[] stringArr = fullAddress.split("\\,");
        // Index num - 2 is the part searched for a postcode, and the loop below examines only that
        // part. With a single part, for example an input without commas, the loop does not run:
        // everything becomes the country and the other parts stay empty.
        int num = stringArr.length;
        country = stringArr[num - 1];

        // Collect the second-to-last part from its end until the tail forms the longest postcode
        // (so "LS1 4AP" and not "S1 4AP"); the rest is the city
        for (int i = num - 2; i > -1; i--) {
            String s = stringArr[i];
            for (int j = s.length() - 1; j >= 0; j--) {
                postcode = s.charAt(j) + postcode;
                if (validatePostcode(postcode) && (j == 0 || !validatePostcode(s.charAt(j - 1) + postcode))) {
                    // substring(0, j - 1) drops the character just before the postcode, normally
                    // the separating space. In " London N1 9GU" the postcode starts at index 8,
                    // which leaves " London".
                    city = j > 0 ? s.substring(0, j - 1) : "";
                    break;
                }
            }
            // No postcode in the part: all of it is the city
            if (!validatePostcode(postcode)) {
                city = s;
                postcode = "";
            }
            break;
        }

        // Two parts before the postcode part fill address and town, while one part fills address
        // only. For example, "Flat 2, 10 Main St, Leeds LS1 4AP, UK" gives address "Flat 2" and
        // town " 10 Main St".
        if (num - 2 == 2) {
            address = stringArr[0];
            address2 = stringArr[1];
        } else if (num - 2 == 1) {
            address = stringArr[0];
        }

        // These keys are the ones postNomination reads.
        Map<String, String> adress_map = new HashMap<>();
        adress_map.put("address", address);
        adress_map.put("town", address2);
        adress_map.put("city", city);
        adress_map.put("postcode", postcode);
        adress_map.put("country", country);

        return adress_map;
    }
}
