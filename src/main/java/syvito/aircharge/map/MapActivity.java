/*
 * Shows charging locations both as map pins and as a list, and lets the user search for them by
 * place name. It is the view side of a presenter pairing, and mPresenter is set only through
 * setPresenter. The map callback, location updates and searches ask the presenter for locations
 * around the inherited lat and lng fields, and the presenter answers through setAdapter and
 * drawMapPins. A search geocodes the typed text on a worker thread and recentres lat and lng. On
 * each resume, an ongoing charge redirects to the wireless charge screen; otherwise the views are
 * recoloured for the battery level.
 */
package syvito.aircharge.map;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syvito.aircharge.AirchargeController;
import syvito.aircharge.R;
import syvito.aircharge.WalkthroughActivity;
import syvito.aircharge.WirelessChargeActivity;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.list.LocationsAdapter;
import syvito.aircharge.list.OnLocationSelectedListener;
import syvito.aircharge.offers.OffersActivity;
import syvito.aircharge.ripple.RippleBackground;
import syvito.aircharge.utils.AnimUtils;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.BlackOrWhiteLayout;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.utils.PrefUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rw.keyboardlistener.KeyboardUtils;

import java.util.List;

public class MapActivity extends BaseActivity implements OnMapReadyCallback,
        com.google.android.gms.location.LocationListener, MapContract.View, OnLocationSelectedListener {

    private static final String TAG = MapActivity.class.getSimpleName();

    /**
     * Assigned only in setPresenter, and every load and search goes through it, so it must be set
     * before the map callback or a location update arrives.
     */
    private MapContract.Presenter mPresenter;

    private GoogleMap gMap;
    private SupportMapFragment mapFragment;
    /**
     * Saved in onPause while the map exists and restored in onResume, so the camera stays where
     * the user left it.
     */
    private CameraPosition lastCameraPosition;

    private Button btn_search;
    private Button btn_map;
    private Button btn_list;
    private Button btn_close;
    private Button btn_edit_search;
    private Button btn_question;

    private EditText edit_search;

    private ImageView ic_list;
    private ImageView ic_search;
    private ImageView air_charge_bolt;
    private ImageView ic_map;
    private ImageView ic_close;

    private RelativeLayout main_layout;
    private LinearLayout nav_bar;
    private RelativeLayout map_overlay;
    private RelativeLayout map_layout;
    private RelativeLayout list_layout;
    private RelativeLayout ic_list_layout;
    private RelativeLayout ic_map_layout;
    private RelativeLayout ic_close_layout;
    private RelativeLayout ic_search_layout;
    private RelativeLayout seach_layout;

    private TextView no_locations_text;

    private RecyclerView rvLocations;

    /**
     * Non-null while a loading dialog exists; showLoadingDialog creates at most one, and
     * dismissLoadingDialog clears it.
     */
    private Dialog progressBar;

    private LocationsAdapter adapter;

    /**
     * Set in onPause so that the first location update after a pause is skipped, and the flag
     * cleared, rather than recentring over the restored camera position.
     */
    private boolean wasPaused = false;

    /**
     * The four pin icons are created lazily in addLocation on first use, then reused for every
     * marker.
     */
    private BitmapDescriptor airchargeMarker;
    private BitmapDescriptor qiMarker;
    private BitmapDescriptor airchargMarkerOffer;
    private BitmapDescriptor qiMarkerOffer;

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkBattery(this);
        setContentView(R.layout.activity_map);

        // The presenter is not stored here, because mPresenter is only assigned in setPresenter;
        // it has to arrive there before the map callback or a location update uses it.
        new MapPresenter(this, new LocalRepository());

        mTracker = AirchargeController.getInstance().getDefaultTracker();

        //connect to google play services
        if (checkPlayServices()) {
            // These inherited helpers start location updates only when the services check passes;
            // later fixes arrive through onLocationChanged.
            buildGoogleApiClient();
            createLocationRequest();
            getLocation();
        }


        setupRelativeLayouts();
        setupEditTextViews();
        setupImageViews();
        setupTextView();

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later; until then gMap stays null, and every map call in this class
        // checks for that.
        mapFragment.getMapAsync(this);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // provider is an inherited field, and passing false lets the best provider be returned
        // even when it is currently disabled.
        provider = locationManager.getBestProvider(criteria, false);

        setupButtons();

        setupRecyclerView();

        setupFloatingMenu(R.id.multiple_actions, this);

        // Without either location permission, the cached last-known fix is not read at all.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            // Passing the cached fix through onLocationChanged reuses its recentring and loading
            // path, which only acts once gMap exists.
            onLocationChanged(location);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Stored before setupMap, which does nothing while gMap is null.
        gMap = googleMap;
        setupMap();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + TAG);
        mTracker.setScreenName((getString(R.string.map_activity)));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // lastCameraPosition is only set in onPause when gMap was non-null, so gMap exists
        // whenever this branch runs.
        if (lastCameraPosition != null) {
            gMap.moveCamera(CameraUpdateFactory.newCameraPosition(lastCameraPosition));
        }
        // While charging, the user goes straight to the charge screen; otherwise the battery level
        // is refreshed first so the recolouring matches the current level.
        if (isCharging()) {
            startActivity(WirelessChargeActivity.class, R.anim.fadeinslow, R.anim.fadeoutslow);
        } else {
            checkBattery(this);
            checkBlackOrWhite();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        if (gMap != null) {
            lastCameraPosition = gMap.getCameraPosition();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Report the activity start to analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void setupTextView() {
        no_locations_text = findViewById(R.id.no_locations_text);
        no_locations_text.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
    }

    private void setupRelativeLayouts() {
        main_layout = findViewById(R.id.main_layout);
        nav_bar = findViewById(R.id.nav_bar);
        map_overlay = findViewById(R.id.map_overlay);
        map_layout = findViewById(R.id.map_layout);
        list_layout = findViewById(R.id.list_layout);
        ic_list_layout = findViewById(R.id.ic_list_layout);
        ic_map_layout = findViewById(R.id.ic_map_layout);
        ic_close_layout = findViewById(R.id.ic_close_layout);
        ic_search_layout = findViewById(R.id.ic_search_layout);
        seach_layout = findViewById(R.id.seach_layout);
    }

    private void setupEditTextViews() {
        edit_search = findViewById(R.id.edit_search);
        edit_search.setTypeface(FontUtils.getMetaReg(getApplicationContext()));
        edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the keyboard runs the same search as the search button, and returning
        // true consumes the action.
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btn_edit_search.performClick();
                return true;
            }
            return false;
        });
    }

    private void setupImageViews() {
        air_charge_bolt = findViewById(R.id.air_charge_bolt);
        ic_list = findViewById(R.id.ic_list);
        ic_search = findViewById(R.id.ic_search);
        ic_map = findViewById(R.id.ic_map);
        ic_close = findViewById(R.id.ic_close);
    }

    private void setupMap() {
        if (gMap != null) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gMap.setMyLocationEnabled(true);
            }
            gMap.getUiSettings().setZoomControlsEnabled(false);
            gMap.getUiSettings().setMapToolbarEnabled(false);
            // Centres at zoom 12 on the inherited lat and lng, the same coordinates the first load
            // below uses.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12.0f));
            // Marker titles carry the location id set in addLocation, so the title is parsed back
            // to an int. Returning true consumes the click and suppresses the default info window
            // and camera move.
            gMap.setOnMarkerClickListener(marker -> {
                onLocationSelected(Integer.parseInt(marker.getTitle()));
                return true;
            });
            mPresenter.getLocations(lat, lng);
        }
    }

    private void setupButtons() {
        btn_search = findViewById(R.id.btn_search);
        btn_list = findViewById(R.id.btn_list);
        btn_map = findViewById(R.id.btn_map);
        btn_close = findViewById(R.id.btn_close);
        btn_edit_search = findViewById(R.id.btn_edit_search);
        btn_question = findViewById(R.id.btn_question);
        btn_question.setTypeface(FontUtils.getMetaBold(getApplicationContext()));
        btn_question.setOnClickListener(v -> startWalkActivity(WalkthroughActivity.class));

        // Opens the search bar: it swaps the search icon for the close icon, animates the bar in,
        // focuses the field and toggles the keyboard.
        btn_search.setOnClickListener(v -> {
            ic_search_layout.setVisibility(View.GONE);
            ic_close_layout.setVisibility(View.VISIBLE);
            seach_layout.startAnimation(AnimUtils.getGrowFromTop(getApplication()));
            seach_layout.setVisibility(View.VISIBLE);
            edit_search.requestFocus();
            KeyboardUtils.toggleKeyboardVisibility(this);
        });

        // Going to the list clears the nav bar colour; btn_map re-applies the battery-based
        // background when returning to the map.
        btn_list.setOnClickListener(v -> {
            nav_bar.setBackgroundColor(Color.TRANSPARENT);
            switchLayout();
        });

        btn_map.setOnClickListener(v -> {
            BlackOrWhiteLayout.checkBackground(battery_level, nav_bar);
            switchLayout();
        });

        btn_close.setOnClickListener(v -> dismissSearch());

        btn_edit_search.setOnClickListener(v -> {
            dismissKeyboard(edit_search);
            // Removes characters in the arrows, miscellaneous symbols, dingbats, CJK punctuation
            // and emoji code point ranges. If nothing remains, the search is simply dismissed,
            // which reloads locations around the current coordinates.
            String locationData = edit_search.getText().toString()
                    .replaceAll("[\u2190-\u21FF]|[\u2600-\u26FF]|[\u2700-\u27BF]|[\u3000-\u303F]|[\\x{1F300}-\\x{1F64F}]|[\\x{1F680}-\\x{1F6FF}]", "");
            if (locationData.length() != 0) {
                // Geocoding runs on a worker thread, and moveMap updates lat and lng before
                // searchLocations reads them, so the search centres on the typed place. If the
                // place is not found, lat and lng stay unchanged and the search runs around the
                // old centre. Any exception closes the search and shows the error dialog on the UI
                // thread.
                new Thread(() -> {
                    try {
                        moveMap(locationData);
                        mPresenter.searchLocations(lat, lng, locationData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissSearch();
                        runOnUiThread(() -> launchInformationDialog("Error", "We have not been able to perform the search, try again."));
                    }
                }).start();
            } else {
                dismissSearch();
            }
        });
    }

    /**
     * Posted with runOnUiThread because the search worker thread also calls it. Clearing the text
     * matters: once the field is empty, later location updates reload unfiltered locations instead
     * of searching.
     */
    private void dismissSearch() {
        runOnUiThread(() -> {
            ic_search_layout.setVisibility(View.VISIBLE);
            ic_close_layout.setVisibility(View.GONE);
            seach_layout.startAnimation(AnimUtils.getGrowToTop(getApplication()));
            seach_layout.setVisibility(View.GONE);
            edit_search.setText("");
            mPresenter.getLocations(lat, lng);
        });
    }

    private void setupRecyclerView() {
        rvLocations = findViewById(R.id.rv_locations);
        rvLocations.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Resolves the address through the presenter; a null result means no match and leaves the map
     * and coordinates untouched.
     */
    private void moveMap(String address) {
        try {
            final Location location = mPresenter.getLocationFromName(this, address);
            if (location == null) {
                return;
            }
            // Coordinates are updated only when the map exists, on this thread, so that the search
            // that follows and later loads centre on the searched place.
            if (gMap != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            runOnUiThread(() -> {
                if (gMap != null) {
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0F));
                }
            });
        } catch (Exception e) {
            // A failed lookup goes to the search's caller, which shows the error dialog.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Toggles between the list and map panes and swaps their nav icons; if neither pane is GONE,
     * nothing changes.
     */
    private void switchLayout() {
        if (list_layout.getVisibility() == View.GONE) {
            list_layout.setVisibility(View.VISIBLE);
            ic_list_layout.setVisibility(View.GONE);
            map_layout.setVisibility(View.GONE);
            ic_map_layout.setVisibility(View.VISIBLE);
        } else if (map_layout.getVisibility() == View.GONE) {
            map_layout.setVisibility(View.VISIBLE);
            ic_map_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.GONE);
            ic_list_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the battery-level colour treatment to every themed view, including the nav bar, the
     * map overlay and the empty-list text.
     */
    private void checkBlackOrWhite() {
        BlackOrWhiteLayout.checkBackground(battery_level, main_layout);
        BlackOrWhiteLayout.checkImages(battery_level, air_charge_bolt, this);
        BlackOrWhiteLayout.checkImages(battery_level, ic_list, this);
        BlackOrWhiteLayout.checkImages(battery_level, ic_search, this);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_search);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_list);
        BlackOrWhiteLayout.checkMap(battery_level, map_overlay);
        BlackOrWhiteLayout.checkBackground(battery_level, nav_bar);
        BlackOrWhiteLayout.checkImages(battery_level, ic_map, this);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_map);
        BlackOrWhiteLayout.checkImages(battery_level, ic_close, this);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_close);
        BlackOrWhiteLayout.checkButtonDrawable(battery_level, btn_question);
        BlackOrWhiteLayout.checkButtonText(battery_level, btn_question);
        BlackOrWhiteLayout.checkText(battery_level, no_locations_text);
    }

    /**
     * Builds, but does not add, a marker whose title holds the id string that the marker click
     * listener parses back. Types containing "aircharge" in any case get the white pin and all
     * other types get the ic_qi pin, and any hasOffers above zero picks the offer variant. For
     * example, type "Aircharge Pad" with hasOffers 2 gives white_pin_offer, and type "qi" with 0
     * gives ic_qi_pin.
     */
    public MarkerOptions addLocation(double lat, double lng, String id, String type, int hasOffers) {
        if (airchargeMarker == null) {
            airchargeMarker = BitmapDescriptorFactory.fromResource(R.drawable.white_pin);
        }
        if (qiMarker == null) {
            qiMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_qi_pin);
        }
        if (airchargMarkerOffer == null) {
            airchargMarkerOffer = BitmapDescriptorFactory.fromResource(R.drawable.white_pin_offer);
        }
        if (qiMarkerOffer == null) {
            qiMarkerOffer = BitmapDescriptorFactory.fromResource(R.drawable.ic_qi_pin_offer);
        }

        if (type.toLowerCase().contains("aircharge")) {
            if (hasOffers > 0) {
                return new MarkerOptions().position(new LatLng(lat, lng)).title(id).icon(airchargMarkerOffer);
            } else {
                return new MarkerOptions().position(new LatLng(lat, lng)).title(id).icon(airchargeMarker);
            }
        } else {
            if (hasOffers > 0) {
                return new MarkerOptions().position(new LatLng(lat, lng)).title(id).icon(qiMarkerOffer);
            } else {
                return new MarkerOptions().position(new LatLng(lat, lng)).title(id).icon(qiMarker);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The inherited handler runs first; the camera then moves to the lat and lng fields rather
        // than the location argument, so those fields decide the centre.
        super.onLocationChanged(location);
        if (!wasPaused) {
            if (location != null) {
                if (gMap != null) {
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12.0F));
                    // A non-empty search field keeps the filtered results across location updates;
                    // otherwise nearby locations are reloaded.
                    if (edit_search.getText().length() > 0) {
                        mPresenter.searchLocations(lat, lng, edit_search.getText().toString());
                    } else {
                        mPresenter.getLocations(lat, lng);
                    }
                }
            }
        } else {
            wasPaused = false;
        }
    }

    @Override
    public void showErrorDialog(String message) {
        launchInformationDialog("Error", message);
    }

    @Override
    public void setPresenter(MapContract.Presenter presenter) {
        // A null presenter fails fast, so later mPresenter calls cannot hit a null.
        if (presenter == null) {
            throw new RuntimeException();
        }
        mPresenter = presenter;
    }

    @Override
    public void onLocationSelected(int locationId) {
        // The id travels as the int extra "LOCATION_ID". The analytic is recorded after the
        // activity starts, using the user id read from preferences.
        Intent intent = new Intent(MapActivity.this, OffersActivity.class);
        intent.putExtra("LOCATION_ID", locationId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);
        mPresenter.recordAnalytic(PrefUtils.getInstance().getStringPref("USER_ID"), "LocationSelectedV1", String.valueOf(locationId));
    }

    @Override
    public void setAdapter(List<AirchargeLocation> locations) {
        // Each row shows its distance from the current coordinates.
        adapter = new LocationsAdapter(locations, lat, lng, this);
        // Pins are redrawn from the same list, so once the map exists the map and the list show
        // the same locations.
        drawMapPins(locations);

        // Posted with runOnUiThread so this method can be called from any thread. Both delays
        // start here: the adapter is attached after 1 s and the dialog closes after 1.2 s, so the
        // list appears about 0.2 s before the dialog goes.
        runOnUiThread(() -> {
            if (adapter.getItemCount() == 0) {
                no_locations_text.setVisibility(View.VISIBLE);
            } else {
                no_locations_text.setVisibility(View.GONE);
            }
            Handler handler = new Handler();
            handler.postDelayed(() -> rvLocations.setAdapter(adapter), 1000L);
            dismissLoadingDialog();
        });
    }

    @Override
    public void drawMapPins(List<AirchargeLocation> locations) {
        // With no map yet, no pins are drawn, but setAdapter still updates the list.
        if (gMap != null) {
            // The clear is posted before the worker starts, and the worker's posts queue behind
            // it, so old pins are removed before new ones are added.
            runOnUiThread(() -> gMap.clear());
            new Thread(() -> {
                try {
                    for (int i = 0; i < locations.size(); i++) {
                        final AirchargeLocation location = locations.get(i);
                        // Each marker is added on the UI thread in list order; addLocation picks
                        // the icon and stores the id as the title.
                        runOnUiThread(() -> {
                            gMap.addMarker(addLocation(location.getLatitude(), location.getLongitude(), String.valueOf(location.getLocationId()), location.getType(), location.getHasOffers()));
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    public void showLoadingDialog() {
        runOnUiThread(() -> {
            // While progressBar is non-null no second dialog is created, so repeated calls do not
            // stack dialogs. The dialog cannot be cancelled by the user and is only shown if the
            // activity is not finishing.
            if (progressBar == null) {
                progressBar = setupDialog(R.layout.dialog_loading);
                progressBar.setCancelable(false);
                TextView textView = progressBar.findViewById(R.id.text_info);
                textView.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
                RippleBackground rippleBackground = progressBar.findViewById(R.id.black_ripple);
                rippleBackground.startRippleAnimation();
                if (!isFinishing()) {
                    progressBar.show();
                }
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        // The Handler binds to the calling thread's looper; setAdapter calls this from the UI
        // thread. If progressBar is already null when the delay ends, the resulting exception is
        // caught and printed.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                progressBar.dismiss();
                progressBar = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1200L);
    }

    @Override
    public void onBackPressed() {
        // Back from the list returns to the map pane instead of leaving the screen.
        if (list_layout.getVisibility() == View.VISIBLE) {
            switchLayout();
        } else {
            super.onBackPressed();
        }
    }
}
