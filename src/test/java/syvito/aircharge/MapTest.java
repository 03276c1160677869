/*
 * Tests MapActivity under Robolectric. It reads the GoogleMap from the activity's
 * SupportMapFragment and supplies a geocoder shadow backed by a name table. Stored locations
 * become pins and list rows sorted nearest first, and a pin or row opens OffersActivity with the
 * location id and records an analytics event. Later location fixes do not duplicate pins. Pin
 * icons differ by type and by whether there are offers. The tests also cover the empty-state text,
 * searching that moves the camera and filters by text, a failed search, and how distances are
 * written in metres and miles.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.map.MapActivity;
import syvito.aircharge.offers.OffersActivity;

/**
 * Puts ShadowPlaceGeocoder in place of Geocoder for every test in this class.
 */
@Config(shadows = MapTest.ShadowPlaceGeocoder.class)
public class MapTest extends AppTestBase {

    /**
     * The 1300 ms idle lets the activity's delayed startup work run before the test inspects it.
     */
    private MapActivity open() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        idleFor(1300);
        return activity;
    }

    /**
     * The short idle lets getMapAsync deliver the map. If it is not delivered by then, null is
     * returned.
     */
    static GoogleMap mapOf(MapActivity activity) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        idleFor(10);
        return map.get();
    }

    /**
     * The device's geocoder, which Robolectric lacks: a place name in PLACES resolves to its
     * latitude and longitude, any other name to no result.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Static, so places added by one test stay in the table for later tests in the same run.
         */
        static final Map<String, double[]> PLACES = new HashMap<>();

        /**
         * Shadows the listener form of getFromLocationName. The result count limit and bounding
         * box are ignored, and the listener is called synchronously with zero or one address.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            if (PLACES.containsKey(name)) {
                Address address = new Address(Locale.getDefault());
                address.setLatitude(PLACES.get(name)[0]);
                address.setLongitude(PLACES.get(name)[1]);
                found.add(address);
            }
            listener.onGeocode(found);
        }
    }

    /**
     * Reads the text of one view in the child at the given index, which matches the adapter
     * position because the list is laid out from its top.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyLocationsShowAsPinsAndRowsNearestFirstAndOpenTheirOffers() throws Exception {
        storeLocations();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        idleFor(1300);
        MapActivity activity = controller.get();
        GoogleMap map = mapOf(activity);
        // All four stored locations near the simulated position must appear as pins before the
        // list is checked.
        waitFor(() -> map.getMarkers().size() == 4);

        activity.findViewById(R.id.btn_list).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.map_layout).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_locations);
        layOut(list);
        assertEquals(4, list.getChildCount());
        assertEquals("Station Cafe", row(list, 0, R.id.item_title));
        assertEquals("2 Offers", row(list, 0, R.id.item_num_offers));
        // The nearest location is between 200 and 299 metres away, so its distance is written in
        // metres, and the third is far enough to be written in whole miles.
        assertTrue(row(list, 0, R.id.item_distance).matches("2\\d\\d metres"));
        assertEquals("1 Offer", row(list, 1, R.id.item_num_offers));
        assertEquals("Harbour Bar", row(list, 2, R.id.item_title));
        assertEquals("106 miles", row(list, 2, R.id.item_distance));
        assertEquals("Canal Books", row(list, 3, R.id.item_title));

        list.getChildAt(1).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffersActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals(2, offers.getIntExtra("LOCATION_ID", 0));
        // Choosing a location must also send a LocationSelectedV1 event whose extra is that
        // location's id.
        waitFor(() -> server.events.stream().anyMatch(e -> "LocationSelectedV1".equals(e.get("type")) && "2".equals(e.get("extra"))));

        activity.findViewById(R.id.btn_map).performClick();
        // Marker titles carry the location id as text, so title "1" finds that location's pin, and
        // clickMarker returning true means the activity handled the click.
        Marker cafe = map.getMarkers().stream().filter(m -> m.getTitle().equals("1")).findFirst().get();
        assertTrue(map.clickMarker(cafe));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("LOCATION_ID", 0));

        controller.pause().stop().restart().start().resume();
        idleFor(10);
        // Sends two GPS fixes, 10 and 20 minutes apart, at latitudes 51.5174 and 51.5274 (51.5074
        // plus minutes/1000).
        for (int minutes = 10; minutes <= 20; minutes += 10) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(51.5074 + minutes / 1000.0);
            fix.setLongitude(-0.1278);
            fix.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(minutes));
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        waitFor(() -> map.getMarkers().size() >= 4);
        // The sleep and idle give any reload started by the fixes time to finish, so the pin count
        // is checked after it has settled.
        Thread.sleep(300);
        idleFor(10);
        assertEquals(4, map.getMarkers().size());
    }

    @Test
    public void pinsTellTheTwoKindsWithAndWithoutOffersApart() {
        MapActivity activity = open();
        // Four pins cover both types, each with and without offers, and every icon must differ
        // from the others.
        assertEquals(4, Arrays.asList(
                activity.addLocation(1, 1, "1", "Aircharge", 0).getIcon(),
                activity.addLocation(1, 1, "2", "AIRCHARGE", 2).getIcon(),
                activity.addLocation(1, 1, "3", "Qi", 0).getIcon(),
                activity.addLocation(1, 1, "4", "Qi", 1).getIcon()).stream().distinct().count());
    }

    @Test
    public void withNoStoredLocationsTheNoLocationsTextShows() {
        MapActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_locations_text).getVisibility());
    }

    @Test
    public void searchMovesTheMapToThePlaceAndFiltersByTheTextThenAnEmptySearchReloads() throws Exception {
        storeLocations();
        MapActivity activity = open();
        GoogleMap map = mapOf(activity);
        // Only "canal" resolves, to a point that stored location 3 matches. The test passes only
        // when the camera target has moved to that latitude and a single pin is left.
        ShadowPlaceGeocoder.PLACES.put("canal", new double[]{53.48, -2.24});
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seach_layout).getVisibility());
        ((TextView) activity.findViewById(R.id.edit_search)).setText("canal");
        activity.findViewById(R.id.btn_edit_search).performClick();
        waitFor(() -> map.getMarkers().size() == 1 && map.getCameraPosition().target.latitude == 53.48);
        assertEquals("3", map.getMarkers().get(0).getTitle());

        // The second search narrows the pins to two, and after the 1000 ms idle the list's first
        // row is the nearest match.
        ShadowPlaceGeocoder.PLACES.put("london", new double[]{51.5033, -0.1195});
        ((TextView) activity.findViewById(R.id.edit_search)).setText("london");
        activity.findViewById(R.id.btn_edit_search).performClick();
        waitFor(() -> map.getMarkers().size() == 2);
        idleFor(1000);
        RecyclerView list = activity.findViewById(R.id.rv_locations);
        layOut(list);
        assertEquals("Riverside Hotel", row(list, 0, R.id.item_title));

        ((TextView) activity.findViewById(R.id.edit_search)).setText("");
        activity.findViewById(R.id.btn_edit_search).performClick();
        idleFor(100);
        assertEquals(View.GONE, activity.findViewById(R.id.seach_layout).getVisibility());
        waitFor(() -> map.getMarkers().size() == 4);
    }

    @Test
    public void aFailedSearchShowsAnErrorDialog() throws Exception {
        // "pier" has no PLACES entry, so the geocoder shadow returns no address. One of the two
        // matching locations also has null coordinates.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(Arrays.asList(
                new AirchargeLocation(7, 1, "Pier One", "Pier", 51.5, -0.1, 0, "Qi", null),
                new AirchargeLocation(8, 1, "Pier Two", "Pier", null, null, 0, "Qi", null))));
        MapActivity activity = open();
        ((TextView) activity.findViewById(R.id.edit_search)).setText("pier");
        activity.findViewById(R.id.btn_edit_search).performClick();
        waitFor(() -> latestDialogText().equals("Error: We have not been able to perform the search, try again."));
    }

    @Test
    public void distancesReadInMetresUnderAMileThenMileOrMiles() {
        // With the user at latitude 51.5, longitude 0, the three locations lie about 222 m, about
        // 1.9 km (about 1.2 miles) and about 4.8 km (about 3.0 miles) due north. They are expected
        // as "222 metres", "1 mile" and "3 miles". The click handler does nothing.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app));
        list.setAdapter(new syvito.aircharge.list.LocationsAdapter(Arrays.asList(
                new AirchargeLocation(1, 1, "Near", "", 51.5020, 0.0, 0, "Qi", null),
                new AirchargeLocation(2, 1, "Mile", "", 51.5174, 0.0, 0, "Qi", null),
                new AirchargeLocation(3, 1, "Far", "", 51.5434, 0.0, 0, "Qi", null)), 51.5, 0.0, id -> { }));
        layOut(list);
        assertEquals("222 metres", row(list, 0, R.id.item_distance));
        assertEquals("1 mile", row(list, 1, R.id.item_distance));
        assertEquals("3 miles", row(list, 2, R.id.item_distance));
    }
}
