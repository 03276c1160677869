package syvito.aircharge.offers;

/**
 * What the offers fragments ask of the screen that hosts them.
 */
public interface OffersFragmentListener {
    void launchLoadingDialog();

    void dismissLoadingDialog();

    void goBack();

    void setOfferDetailsFrag(int offerId);
}
