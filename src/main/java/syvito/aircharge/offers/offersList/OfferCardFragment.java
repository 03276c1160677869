/*
 * Shows one offer as a card, or a no-offers card when built with offersAvailable false.
 * newInstance puts the flag into the arguments, and the Parceler-wrapped offer only when the flag
 * is true. onCreate reads them back. onViewCreated finds the views, styles the text, picks which
 * container is visible and fills in the retailer, title, image and an optional expiry line. A tap
 * on the image goes to the listener given through setOfferListener.
 */
package syvito.aircharge.offers.offersList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import syvito.aircharge.R;
import syvito.aircharge.data.Offer;
import syvito.aircharge.utils.DateUtils;
import syvito.aircharge.utils.FontUtils;

import com.bumptech.glide.Glide;

import org.parceler.Parcels;

public class OfferCardFragment extends Fragment {

    /**
     * Argument keys: OFFER is written only when OFFERS_AVAILABLE is true.
     */
    private static final String OFFER = "OFFER";
    private static final String OFFERS_AVAILABLE = "OFFERS_AVAILABLE";

    private ImageView imgOffer;
    private LinearLayout llOfferDetailsContainer;
    private CardView cvOfferContainer, llNoOffersContainer;

    /**
     * Stays null when no offers are available; onViewCreated reads it only in the available
     * branch.
     */
    private Offer mOffer = null;
    private boolean mOffersAvailable;

    /**
     * Set in onAttach, which runs before onViewCreated, so Glide and the font lookups there have a
     * context to use.
     */
    private Context mContext;
    private OnOfferSelectedListener mListener;

    private TextView txtRetailerName, txtOfferName, txtOfferExpires, txtNoOffers;

    public static OfferCardFragment newInstance(Offer offer, boolean offersAvailable) {
        OfferCardFragment offerCardFragment = new OfferCardFragment();

        Bundle args = new Bundle();
        args.putBoolean(OFFERS_AVAILABLE, offersAvailable);
        // Nothing is written for the offer when there are none, so a null offer is accepted in
        // that case.
        if (offersAvailable) {
            args.putParcelable(OFFER, Parcels.wrap(offer));
        }

        offerCardFragment.setArguments(args);

        return offerCardFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mOffersAvailable = getArguments().getBoolean(OFFERS_AVAILABLE);
            // The offer is read only when the flag says it was written; otherwise mOffer stays
            // null.
            if (mOffersAvailable)
                mOffer = Parcels.unwrap(getArguments().getParcelable(OFFER));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgOffer = view.findViewById(R.id.img_offer);
        llOfferDetailsContainer = view.findViewById(R.id.ll_offer_details_container);
        llNoOffersContainer = view.findViewById(R.id.ll_no_offers_container);
        cvOfferContainer = view.findViewById(R.id.cv_offer_container);

        // This must run before the branch below, because it assigns the text view fields that the
        // branch writes to.
        setupTextViews(view);

        if (mOffersAvailable) {
            cvOfferContainer.setVisibility(View.VISIBLE);
            llNoOffersContainer.setVisibility(View.GONE);

            // mListener is read when the tap happens, not now, so setOfferListener only has to be
            // called before the user can tap.
            imgOffer.setOnClickListener(v -> mListener.onOfferSelected(mOffer));
            imgOffer.setVisibility(View.VISIBLE);
            llOfferDetailsContainer.setVisibility(View.VISIBLE);
            txtRetailerName.setText(mOffer.getCompanyName());
            txtOfferName.setText(mOffer.getTitle());

            Glide.with(mContext).load(mOffer.getImage()).into(imgOffer);
            // Only an expires value of exactly 1 shows the expiry line, whose text is the API
            // expiry passed through both DateUtils calls with "Expires " in front; any other value
            // removes the line with GONE, so it takes no space.
            if (mOffer.getExpires() == 1) {
                txtOfferExpires.setVisibility(View.VISIBLE);
                String date = DateUtils.formateDateddMMyy(DateUtils.formateDateFromApi(mOffer.getExpiry()));
                txtOfferExpires.setText(String.format("Expires %s", date));
            } else {
                txtOfferExpires.setVisibility(View.GONE);
            }
        } else {
            // The offer card and its image and details are all hidden, so only the no-offers card
            // is shown.
            cvOfferContainer.setVisibility(View.GONE);
            llNoOffersContainer.setVisibility(View.VISIBLE);
            imgOffer.setVisibility(View.GONE);
            llOfferDetailsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the four text views and sets their typefaces; the no-offers text is styled even
     * when an offer is shown, so either branch finds it ready.
     */
    private void setupTextViews(View view) {
        txtRetailerName = view.findViewById(R.id.txt_retailer_name);
        txtOfferName = view.findViewById(R.id.txt_offer_name);
        txtOfferExpires = view.findViewById(R.id.txt_offer_expires);
        txtNoOffers = view.findViewById(R.id.txt_no_offers);

        txtRetailerName.setTypeface(FontUtils.getMetaBold(mContext));
        txtOfferName.setTypeface(FontUtils.getMetaBold(mContext));
        txtNoOffers.setTypeface(FontUtils.getMetaBold(mContext));
        txtOfferExpires.setTypeface(FontUtils.getMetaReg(mContext));
    }

    /**
     * Only the image click uses this; without it, that tap has no listener to reach.
     */
    public void setOfferListener(OnOfferSelectedListener listener) {
        this.mListener = listener;
    }
}
