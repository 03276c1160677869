package syvito.aircharge.offers.offerDetails;

import syvito.aircharge.data.OfferDetails;
import syvito.aircharge.utils.BasePresenter;
import syvito.aircharge.utils.BaseView;

/**
 * Contract for the offer details screen. The view only renders and toggles the locked overlay. The
 * presenter loads offers, registers users and records analytics.
 */
public interface OfferDetailsContract
{
    interface View extends BaseView<Presenter>
    {
        void setOfferDetails(OfferDetails offerDetails);
        void hideLoader();
        void unhideOffer();
        void hideOffer();

        /**
         * Called when the offer cannot be fetched or the sign-up fails, with the repository's
         * message.
         */
        void showErrorDialog(String message);
    }

    interface Presenter extends BasePresenter
    {
        void getOfferDetails(int offerId);
        void registerUser(String name, String email);
        void recordAnalytic(String userId, String event, String offerId);
    }
}
