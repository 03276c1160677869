/*
 * Shows one location's offers under a collapsing header with logo, name, address, distance and a
 * directions link, as a swipeable card pager or a vertical list. onCreate reads the location id
 * and origin coordinates and builds the presenter. onResume asks it to load the location and
 * offers, or rebinds earlier results; the results arrive through setData, setPagerAdapter and
 * setRecyclerViewAdapter. Cross-fades swap the pager and list. Offer taps go to the host's
 * OffersFragmentListener and record an analytics event.
 */
package syvito.aircharge.offers.offersList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import syvito.aircharge.R;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataRepository;
import syvito.aircharge.data.Offer;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.offers.OffersFragmentListener;
import syvito.aircharge.utils.AnimUtils;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.utils.PagerAdapter;
import syvito.aircharge.utils.PrefUtils;
import syvito.aircharge.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;
import java.util.Locale;

public class OffersListFragment extends Fragment implements OffersListContract.View {

    private static final String LOCATION_ID = "LOCATION_ID";
    private static final String LAT = "LAT";
    private static final String LONG = "LONG";

    private ImageView imgBack, imgRetailerLogo, imgOffersList;
    private TextView txtRetailerName, txtRetailerAddress, txtRetailerDistance, txtGetDirections, txtAvailableOffers;
    LinearLayout llOfferCardsContainer;
    RecyclerView rvOffers;
    private Toolbar offerToolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ViewPager offersPager;
    AppBarLayout appBarLayout;

    /**
     * Assigned only in setPresenter, so setPresenter must have been called before onResume uses
     * it.
     */
    OffersListContract.Presenter mPresenter;

    private Context mContext;
    /**
     * These two adapters also act as a loaded flag: onResume fetches only while both are still
     * null.
     */
    private OffersAdapter adapter;
    private PagerAdapter pagerAdapter;
    /**
     * Kept after the first inflation, so onCreateView hands back the same view hierarchy when the
     * fragment's view is created again.
     */
    private View mainView;
    /**
     * The last location passed to setData, bound again on later resumes.
     */
    private AirchargeLocation mLocation;
    private String mRetailerName;

    private int mLocationId;
    /**
     * Origin for the header distance; the directions link uses BaseActivity's static coordinates
     * instead.
     */
    private double mLat, mLong;
    OffersFragmentListener mListener;
    /**
     * Rebuilt on each resume and removed on each pause, so only one such listener is attached
     * while the fragment is resumed.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public static OffersListFragment newInstance(int locationId, double lat, double lng) {
        OffersListFragment fragment = new OffersListFragment();

        Bundle args = new Bundle();
        args.putInt(LOCATION_ID, locationId);
        args.putDouble(LAT, lat);
        args.putDouble(LONG, lng);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement OffersFragmentListener; any other host fails here with
        // a ClassCastException.
        mListener = (OffersFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLocationId = getArguments().getInt(LOCATION_ID);
            mLat = getArguments().getDouble(LAT);
            mLong = getArguments().getDouble(LONG);
        }
        // The new presenter is not stored here; this fragment gets it only through setPresenter.
        new OffersListPresenter(this, new DataRepository(new LocalRepository(), new RemoteRepository()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_offers_list, container, false);
        }
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
        offerToolbar = view.findViewById(R.id.offer_toolbar);
        llOfferCardsContainer = view.findViewById(R.id.ll_offer_cards_container);

        // setupImageViews wires a click that uses rvOffers, which setupRecyclerView assigns
        // afterwards; this works because the field is read only when the delayed task runs.
        setupImageViews(view);
        setupTextViews(view);
        setupRecyclerView(view);
        setupViewPager(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume both adapters are null, so the loading dialog is shown and both
        // location and offers are fetched. Later resumes rebind the stored location and adapters
        // instead of fetching again. The dialog is dismissed in setRecyclerViewAdapter, or in
        // showErrorDialog when the offers cannot be fetched.
        if (adapter == null && pagerAdapter == null) {
            mListener.launchLoadingDialog();
            mPresenter.getLocationById(mLocationId);
            mPresenter.getOffersForLocation(mLocationId);
        } else {
            setData(mLocation);
            rvOffers.setAdapter(adapter);
            offersPager.setAdapter(pagerAdapter);
        }

        // Runs on every resume, paired with the removal in onPause.
        setupAppbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume adds the listener again.
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
    }

    private void setupAppbar() {

        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Fade and shift the logo as the app bar collapses
                float totalScroll = appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when fully expanded and falls to minus the total range when
                // collapsed. With a range of 300 and an offset of -150, perc is 0.5, alpha is 0.25
                // and the logo moves up 30 px.
                float currentScroll = -verticalOffset;
                float perc = 1 - currentScroll / totalScroll;

                imgRetailerLogo.setAlpha(perc * perc);
                imgRetailerLogo.setTranslationY(0.2f * verticalOffset);
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    private void setupImageViews(View view) {
        imgBack = view.findViewById(R.id.img_back);
        imgRetailerLogo = view.findViewById(R.id.img_retailer_logo);
        imgOffersList = view.findViewById(R.id.img_offers_list);

        imgBack.setOnClickListener(v -> mListener.goBack());
        imgOffersList.setOnClickListener(v -> {
            // After 200 ms the card container fades out and the list fades in; the reverse swap is
            // in the list adapter's listener in setRecyclerViewAdapter.
            new Handler().postDelayed(() -> animateReveal(llOfferCardsContainer, rvOffers), 200);
        });
    }

    private void setupTextViews(View view) {
        txtRetailerName = view.findViewById(R.id.txt_retailer_name);
        txtRetailerAddress = view.findViewById(R.id.txt_retailer_address);
        txtRetailerDistance = view.findViewById(R.id.txt_retailer_distance);
        txtGetDirections = view.findViewById(R.id.txt_get_directions);
        txtAvailableOffers = view.findViewById(R.id.txt_available_offers);

        txtRetailerName.setTypeface(FontUtils.getMetaBold(mContext));
        txtRetailerAddress.setTypeface(FontUtils.getMetaMedium(mContext));
        txtRetailerDistance.setTypeface(FontUtils.getMetaMedium(mContext));
        txtGetDirections.setTypeface(FontUtils.getMetaBold(mContext));
        txtAvailableOffers.setTypeface(FontUtils.getMetaBold(mContext));
    }

    private void setupRecyclerView(View view) {
        rvOffers = view.findViewById(R.id.rv_offers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvOffers.setLayoutManager(layoutManager);
        rvOffers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Stop any fling as soon as it starts
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Both stop calls run on the first settling state, so a fling ends almost as
                    // soon as the finger lifts.
                    rvOffers.stopNestedScroll();
                    rvOffers.stopScroll();
                }
            }
        });
    }

    private void setupViewPager(View view) {
        offersPager = view.findViewById(R.id.offers_pager);

        offersPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the pager is set up once, after its first
                // layout pass.
                offersPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                offersPager.setPadding(0, 0, 0, 0);

                // A negative margin of ScreenUtils.dpToPx(55) pulls the pages together, so the
                // neighbours overlap the edges of the current card.
                offersPager.setPageMargin((int) -ScreenUtils.dpToPx(55, mContext));

                // Keeps up to four pages on each side of the current one alive, so nearby cards
                // are not rebuilt while swiping.
                offersPager.setOffscreenPageLimit(4);
            }
        });
    }

    /**
     * Cross-fades two views, each fade set to 400 ms. toHide becomes GONE only when its fade-out
     * ends. toShow is made VISIBLE when its fade-in starts, 50 ms after the fade-out begins, so
     * for most of the transition both views are drawn.
     */
    final void animateReveal(final View toHide, final View toShow) {

        Animation fadeOut = AnimUtils.getFadeOut(mContext);
        Animation fadeIn = AnimUtils.getFadeIn(mContext);

        fadeOut.setDuration(400);
        fadeIn.setDuration(400);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toHide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        new Handler().postDelayed(() -> toShow.startAnimation(fadeIn), 50);

        toHide.startAnimation(fadeOut);
    }

    @Override
    public void setPresenter(OffersListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setData(AirchargeLocation location) {
        // No stored location with this id: the header stays empty.
        if (location == null) {
            return;
        }
        this.mRetailerName = location.getCompanyName();
        mLocation = location;
        txtRetailerName.setText(location.getCompanyName());
        txtRetailerAddress.setText(location.getAddress());

        double distance = 0;
        String miles = "";

        try {
            // If either call throws, the stack trace is printed and miles stays empty, which
            // clears the distance text below.
            distance = BaseActivity.calcDistance(mLat, mLong, location.getLatitude(), location.getLongitude());
            miles = BaseActivity.calcMiles(distance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Glide.with(mContext)
                .load(location.getCompanyLogo())
                .into(imgRetailerLogo);

        // The wording follows the miles string. Below 1, distance is cast to int with "metres",
        // e.g. distance 850.7 with miles "0.5" gives "850 metres". Exactly 1 shows calcMiles's
        // result again with "mile". Above 1 gives, e.g., "2.3 miles".
        if (!miles.equals("")) {

            if (Double.valueOf(miles) <= 1) {
                if (Double.valueOf(miles) < 1) {
                    txtRetailerDistance.setText(String.format(Locale.getDefault(), "%d metres", (int) distance));
                } else if (Double.valueOf(miles) == 1) {
                 txtRetailerDistance.setText(String.format("%s mile", BaseActivity.calcMiles(distance)));
                }
            } else {
                txtRetailerDistance.setText(String.format("%s miles", miles));
            }
        } else {
            txtRetailerDistance.setText("");
        }

        txtGetDirections.setOnClickListener(v -> {
            // The origin is BaseActivity.lat and lng, not the coordinates this fragment was given,
            // and the destination is the location's own coordinates; the URL is opened with
            // ACTION_VIEW by whichever app handles it.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + String.valueOf(BaseActivity.lat) + ","
                            + String.valueOf(BaseActivity.lng)
                            + "&daddr=" + location.getLatitude() + "," + location.getLongitude()));
            startActivity(intent);

            // Recorded after the directions activity is started, with the stored USER_ID
            // preference, the event name and the location id.
            mPresenter.recordAnalytic(PrefUtils.getInstance().getStringPref("USER_ID"), "GotDirectionsV1", String.valueOf(location.getLocationId()));

        });
    }

    @Override
    public void setPagerAdapter(List<Offer> offers) {
        // With 5 offers the header reads "Available Offers: 5". Taps in the pager open the details
        // fragment for the offer's id and record an OfferSelectedV1 event, and
        // onChangeFormatSelected does nothing here.
        txtAvailableOffers.setText(String.format("Available Offers: %d", offers.size()));
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), offers, new OnOfferSelectedListener() {
            @Override
            public void onOfferSelected(Offer offer) {
                mListener.setOfferDetailsFrag(offer.getId());
                mPresenter.recordAnalytic(PrefUtils.getInstance().getStringPref("USER_ID"), "OfferSelectedV1", String.valueOf(offer.getId()));

            }

            @Override
            public void onChangeFormatSelected() {

            }
        });
        offersPager.setAdapter(pagerAdapter);
    }

    @Override
    public void setRecyclerViewAdapter(List<Offer> offers) {
        // Taps on the list are handled the same way as on the pager. The list's format icon
        // instead collapses the app bar with animation and, 300 ms later, fades the list out and
        // the card container in.
        adapter = new OffersAdapter(offers, new OnOfferSelectedListener() {
            @Override
            public void onOfferSelected(Offer offer) {
                mListener.setOfferDetailsFrag(offer.getId());
                mPresenter.recordAnalytic(PrefUtils.getInstance().getStringPref("USER_ID"), "OfferSelectedV1", String.valueOf(offer.getId()));
            }

            @Override
            public void onChangeFormatSelected() {
                appBarLayout.setExpanded(false, true);

                new Handler().postDelayed(() -> animateReveal(rvOffers, llOfferCardsContainer), 300);

            }
        });

        rvOffers.setAdapter(adapter);
        mListener.dismissLoadingDialog();
    }

    @Override
    public void showErrorDialog(String message) {
        // The loading dialog is dismissed before the error dialog opens; mContext must be a
        // BaseActivity, or the cast on the next line fails.
        mListener.dismissLoadingDialog();
        ((BaseActivity) mContext).launchInformationDialog("Error", message);
    }
}
