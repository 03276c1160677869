package syvito.aircharge.offers.offersList;

import syvito.aircharge.data.Offer;

/**
 * Callback for when Offer has been selected from the recyclerview / viewpager
 */
public interface OnOfferSelectedListener {
    void onOfferSelected(Offer offer);

    /**
     * Fired without an offer, unlike onOfferSelected.
     */
    void onChangeFormatSelected();
}
