/*
 * Pairs the offers list screen's view and presenter. The presenter loads a location and its offers
 * by location id and records analytics events. The view shows the location and shows the same
 * offers both as a pager and as a list, or shows an error message.
 */
package syvito.aircharge.offers.offersList;

import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.Offer;
import syvito.aircharge.utils.BasePresenter;
import syvito.aircharge.utils.BaseView;

import java.util.List;

public interface OffersListContract {

    interface View extends BaseView<Presenter> {
        void setData(AirchargeLocation location);
        void setPagerAdapter(List<Offer> offers);

        void setRecyclerViewAdapter(List<Offer> offers);

        /**
         * Called when the offers cannot be fetched, with the repository's message.
         */
        void showErrorDialog(String message);
    }

    interface Presenter extends BasePresenter {
        void getLocationById(final int locationId);
        void getOffersForLocation(final int locationId);

        void recordAnalytic(String userID, String event, String data);
    }


}
