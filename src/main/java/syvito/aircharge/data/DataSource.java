/*
 * Groups the callback interfaces through which the repositories return asynchronous results. Each
 * interface has one success method and, except SingleLocationCallback, an onFailed that takes a
 * message.
 */
package syvito.aircharge.data;

import java.util.List;

public interface DataSource {

    interface LocationCallback{
        void onLocationsRetrieved(List<AirchargeLocation> locations);
        void onFailed(String error);
    }

    interface SingleLocationCallback{
        /**
         * Gets null when no stored location has the id, because Realm's findFirst returns null on
         * no match.
         */
        void onLocationRetrieved(AirchargeLocation location);
    }

    interface RegisterCallback{
        void onUserRegistered(User user);
        void onFailed(String message);
    }

    interface OfferCallback{
        void onOffersRetrieved(List<Offer> offers);
        void onFailed(String error);
    }

    interface OfferDetailsCallback{
        void onOfferDetailsRetrieved(OfferDetails offerDetails);
        void onFailed(String error);
    }
}
