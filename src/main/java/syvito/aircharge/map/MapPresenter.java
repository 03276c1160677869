/*
 * Reads every stored location through the local repository, filters them either by distance from a
 * point or by a text match, and hands the view the result sorted nearest first. The presenter
 * registers itself with the view when it is constructed. Filtering and sorting run inside the
 * repository callbacks, and a failure goes to the view's error dialog. Geocoding an address and
 * recording analytics pass straight through to Geocoder and the remote repository.
 */
package syvito.aircharge.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.DistanceFromMeComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Gives the map the stored locations near a point, or those matching a search, nearest first.
 */
public class MapPresenter implements MapContract.Presenter {

    private final MapContract.View mView;
    private final LocalRepository mLocalRepo;
    /**
     * Used only to forward analytics.
     */
    private final RemoteRepository mRemoteRepo = new RemoteRepository();

    public MapPresenter(MapContract.View view, LocalRepository localRepository) {
        mView = view;
        mLocalRepo = localRepository;
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    /**
     * The stored locations within BaseActivity.MAP_RADIUS metres of the point; one without
     * coordinates has no distance and is left out.
     */
    @Override
    public void getLocations(final double lat, final double lng) {
        // Only this method shows the loading dialog; searchLocations does not.
        mView.showLoadingDialog();
        mLocalRepo.getAllLocationModels(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                List<AirchargeLocation> near = new ArrayList<>();
                for (AirchargeLocation location : locations) {
                    // Both coordinates are checked for null before they reach calcDistance. The
                    // comparison is inclusive, so a location exactly MAP_RADIUS away is kept.
                    if (location.getLatitude() != null && location.getLongitude() != null
                            && BaseActivity.calcDistance(lat, lng, location.getLatitude(), location.getLongitude()) <= BaseActivity.MAP_RADIUS) {
                        near.add(location);
                    }
                }
                mView.setAdapter(sortByDistance(near, lat, lng));
            }

            @Override
            public void onFailed(String error) {
                mView.showErrorDialog(error);
            }
        });
    }

    /**
     * The stored locations whose name or address holds the text, ignoring case.
     */
    @Override
    public void searchLocations(final double lat, final double lng, final String text) {
        // Lower-cased once here, with the default locale that contains also applies to each field,
        // so the match ignores case the same way on both sides. An empty text matches every
        // location whose name or address is non-null.
        final String search = text.toLowerCase(Locale.getDefault());
        mLocalRepo.getAllLocationModels(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                List<AirchargeLocation> found = new ArrayList<>();
                for (AirchargeLocation location : locations) {
                    if (contains(location.getCompanyName(), search) || contains(location.getAddress(), search)) {
                        found.add(location);
                    }
                }
                mView.setAdapter(sortByDistance(found, lat, lng));
            }

            @Override
            public void onFailed(String error) {
                mView.showErrorDialog(error);
            }
        });
    }

    @Override
    public Location getLocationFromName(Context context, String address) throws IOException {
        // Asks Geocoder for at most one match; an IOException from it is passed on to the caller.
        List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
        // No match gives null rather than an exception, so callers must check the result.
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(addresses.get(0).getLatitude());
        location.setLongitude(addresses.get(0).getLongitude());
        return location;
    }

    @Override
    public void recordAnalytic(String userId, String type, String value) {
        mRemoteRepo.recordAnalytic(userId, type, value);
    }

    /**
     * A null field gives false, so a location with no name can still match on its address.
     */
    private static boolean contains(String field, String search) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(search);
    }

    /**
     * Sorts the given list in place and returns that same list. The origin is a new
     * AirchargeLocation that holds only the point, because the comparator measures from a location
     * object. Collections.sort is stable, so locations at equal distance keep the repository's
     * order.
     */
    private static List<AirchargeLocation> sortByDistance(List<AirchargeLocation> locations, double lat, double lng) {
        AirchargeLocation origin = new AirchargeLocation();
        origin.setLatitude(lat);
        origin.setLongitude(lng);
        Collections.sort(locations, new DistanceFromMeComparator(origin));
        return locations;
    }
}
