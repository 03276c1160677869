/*
 * Picks its first fragment from the launching intent: the details fragment when OFFER_ID is
 * present, and otherwise the offers list for LOCATION_ID together with the lat and lng fields
 * inherited from BaseActivity. The fragments call back through OffersFragmentListener to show or
 * hide the single loading dialog, to open an offer's details over the list, or to go back. Back
 * pops a fragment while the back stack has entries, and only after that closes the screen with a
 * slide animation.
 */
package syvito.aircharge.offers;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import syvito.aircharge.R;
import syvito.aircharge.offers.offerDetails.OfferDetailsFragment;
import syvito.aircharge.offers.offersList.OffersListFragment;
import syvito.aircharge.ripple.RippleBackground;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.utils.FragmentUtils;

/**
 * Hosts a location's offers (extra LOCATION_ID) or, from a deep link, one offer's details
 * (extra OFFER_ID).
 */
public class OffersActivity extends BaseActivity implements OffersFragmentListener {

    private Dialog progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already shown, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("OFFER_ID")) {
                FragmentUtils.doFragmentTransaction(getSupportFragmentManager(), R.id.offers_container,
                        OfferDetailsFragment.newInstance(getIntent().getIntExtra("OFFER_ID", 0)), "OFFER_DETAILS", false);
            } else {
                FragmentUtils.doFragmentTransaction(getSupportFragmentManager(), R.id.offers_container,
                        OffersListFragment.newInstance(getIntent().getIntExtra("LOCATION_ID", 0), lat, lng), "OFFERS_LIST", false);
            }
        }
    }

    @Override
    public void launchLoadingDialog() {
        // A new dialog is built only when none is showing, so repeated calls keep the one already
        // on screen and start its ripple only once.
        if (progressBar == null || !progressBar.isShowing()) {
            progressBar = setupDialog(R.layout.dialog_loading);
            progressBar.setCancelable(false);
            TextView textView = progressBar.findViewById(R.id.text_info);
            textView.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
            RippleBackground rippleBackground = progressBar.findViewById(R.id.black_ripple);
            rippleBackground.startRippleAnimation();
            progressBar.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // A missing or already hidden dialog is ignored, so an extra call does nothing.
        if (progressBar != null && progressBar.isShowing() && !isFinishing()) {
            progressBar.dismiss();
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void setOfferDetailsFrag(int offerId) {
        FragmentUtils.doFragmentTransaction(getSupportFragmentManager(), R.id.offers_container,
                OfferDetailsFragment.newInstance(offerId), "OFFER_DETAILS", true);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
            // Called right after finish so that the closing transition uses these animations.
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
        }
    }
}
