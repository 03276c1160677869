/*
 * Defines both sides of the map screen's presenter pairing: the presenter loads nearby or searched
 * locations, geocodes addresses and records analytics, while the view shows errors, loading state,
 * the location list and map pins.
 */
package syvito.aircharge.map;

import android.content.Context;
import android.location.Location;

import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.utils.BasePresenter;
import syvito.aircharge.utils.BaseView;

import java.io.IOException;
import java.util.List;

public interface MapContract {

    interface Presenter extends BasePresenter {

        void getLocations(double lat, double lng);

        /**
         * Called from MapActivity's search worker thread, where a null result counts as no match.
         */
        Location getLocationFromName(Context context, String address) throws IOException;

        void searchLocations(double lat, double lng, String location);

        void recordAnalytic(String userId, String type, String value);
    }

    interface View extends BaseView<MapContract.Presenter> {

        void showErrorDialog(String message);

        void setAdapter(List<AirchargeLocation> locations);

        void drawMapPins(List<AirchargeLocation> locations);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
