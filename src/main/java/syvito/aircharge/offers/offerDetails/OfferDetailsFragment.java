/*
 * Shows one offer and keeps its code hidden under a blurred overlay until the user has a stored
 * account. The host context must implement OffersFragmentListener; building the presenter in
 * onCreate hands this fragment its presenter through setPresenter. onViewCreated binds the views,
 * opens the host's loading dialog and asks the presenter for the offer. The presenter then calls
 * setOfferDetails, followed by hideOffer or unhideOffer. Tapping the unlock button collects a name
 * and email for registerUser, and a successful sign-up ends in unhideOffer.
 */
package syvito.aircharge.offers.offerDetails;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import syvito.aircharge.R;
import syvito.aircharge.data.OfferDetails;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.dialog.DataCaptureDialog;
import syvito.aircharge.offers.OffersFragmentListener;
import syvito.aircharge.utils.AnimUtils;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.DateUtils;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.utils.PrefUtils;
import syvito.aircharge.utils.ShareUtils;

import at.favre.lib.dali.Dali;

import com.bumptech.glide.Glide;

import net.glxn.qrgen.android.QRCode;

public class OfferDetailsFragment extends Fragment implements OfferDetailsContract.View
{

    private OfferDetailsContract.Presenter mPresenter;
    private OffersFragmentListener mListener;
    TextView txtTermsBody;
    private static final String OFFER_ID = "OFFER_ID";
    private int mOfferId;
    private Context mContext;
    private ImageView imgOfferHeader, imgShare, imgBack, imgQrCode, imgBlur, imgCopyToClipboard, imgTermsArrow;
    private CoordinatorLayout coordinatorLayout;
    private Button btnUnlockOffers;
    private LinearLayout llOfferContainer, llOffersOverlay, llTermsContainer;
    private TextView  txtOfferName, txtOfferExpires, txtHowToUse, txtOfferInstructions,
                        txtTermsHeader, txtEnterName, txtOfferCodeNoneQr, txtOfferRawCode;

    /**
     * Stores the id in the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment and onCreate reads it again.
     */
    public static OfferDetailsFragment newInstance(int offerId) {
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(OFFER_ID, offerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mOfferId keeps its default of 0, and that 0 is what gets requested.
        if (getArguments() != null) {
            mOfferId = getArguments().getInt(OFFER_ID);
        }

        // The presenter's constructor calls setPresenter(this), so mPresenter is set here, before
        // onViewCreated uses it.
        new OfferDetailsPresenter(this, new RemoteRepository());

    }

    /**
     * Fragments are attached before onCreate, so mContext is available to every later step. The
     * cast throws ClassCastException if the host does not implement OffersFragmentListener.
     */
    @Override
    public void onAttach(Context c)
    {
        super.onAttach(c);
        mContext = c;
        mListener = (OffersFragmentListener) c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        setupImageViews(view);
        setupTextViews(view);
        setupButtons(view);
        setupLinearLayout(view);
        // The loading dialog opened here is closed by hideLoader or unhideOffer, whichever the
        // fetch result reaches first.
        mListener.launchLoadingDialog();
        mPresenter.getOfferDetails(mOfferId);
    }

    private void setupImageViews(View v)
    {
        imgOfferHeader = v.findViewById(R.id.img_offer_header);
        imgBack = v.findViewById(R.id.img_back);
        imgShare = v.findViewById(R.id.img_share);
        imgQrCode = v.findViewById(R.id.img_qr_code);
        imgBlur = v.findViewById(R.id.img_blur);
        imgCopyToClipboard = v.findViewById(R.id.img_copy_clipboard);
        imgTermsArrow = v.findViewById(R.id.img_terms_arrow);
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.goBack();
            }
        });

        imgCopyToClipboard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the non-QR code view currently shows, which setOfferDetails
                // fills only when the offer has no QR code. That is also the only case where this
                // icon is visible.
                ClipData clip = ClipData.newPlainText("text label", txtOfferCodeNoneQr.getText().toString());
                if (clipboard != null)
                {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, "Code copied!", Toast.LENGTH_SHORT).show();
                    // The analytic is only sent when a clipboard service exists. It carries the
                    // stored user id and the offer id as text, for example "42".
                    mPresenter.recordAnalytic(PrefUtils.getInstance().getStringPref("USER_ID"), "CodeCopiedV1", String.valueOf(mOfferId));
                }
            }
        });
    }

    private void setupTextViews(View v)
    {
        txtOfferName = v.findViewById(R.id.txt_offer_name);
        txtOfferExpires = v.findViewById(R.id.txt_offer_expires);
        txtHowToUse = v.findViewById(R.id.txt_how_to_use);
        txtOfferInstructions = v.findViewById(R.id.txt_offer_instructions);
        txtTermsHeader = v.findViewById(R.id.txt_terms_header);
        txtEnterName = v.findViewById(R.id.txt_enter_name);
        txtOfferRawCode = v.findViewById(R.id.txt_offer_raw_code);
        txtOfferCodeNoneQr = v.findViewById(R.id.txt_offer_code_none_qr);
        txtTermsBody = v.findViewById(R.id.txt_terms_body);

        txtOfferName.setTypeface(FontUtils.getMetaBold(mContext));
        txtOfferExpires.setTypeface(FontUtils.getMetaReg(mContext));
        txtHowToUse.setTypeface(FontUtils.getMetaBold(mContext));
        txtOfferInstructions.setTypeface(FontUtils.getMetaMedium(mContext));
        txtTermsHeader.setTypeface(FontUtils.getMetaBold(mContext));
        txtOfferCodeNoneQr.setTypeface(FontUtils.getMetaBold(mContext));
        txtOfferRawCode.setTypeface(FontUtils.getMetaMedium(mContext));
        txtEnterName.setTypeface(FontUtils.getMetaMedium(mContext));
        txtTermsBody.setTypeface(FontUtils.getMetaMedium(mContext));

    }

    private void setupButtons(View v)
    {
        btnUnlockOffers = v.findViewById(R.id.btn_unlock_offers);
        btnUnlockOffers.setTypeface(FontUtils.getMetaBold(mContext));
        btnUnlockOffers.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The data capture dialog returns the entered name and email. The loader is shown
                // again because registration is a further remote call.
                DataCaptureDialog dcd = new DataCaptureDialog(mContext, new DataCaptureDialog.Button1ClickListener()
                {
                    @Override
                    public void onClick(String name, String email)
                    {
                        mListener.launchLoadingDialog();
                        mPresenter.registerUser(name, email);
                    }
                });
                // Any exception from showing the dialog is printed and swallowed, so the user then
                // gets no dialog and no registration.
                try
                {
                    dcd.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupLinearLayout(View v)
    {
        llOfferContainer = v.findViewById(R.id.ll_offer_container);
        llOffersOverlay = v.findViewById(R.id.ll_offer_overlay);
        llTermsContainer = v.findViewById(R.id.ll_terms_container);
        llTermsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing keeps the body visible while the grow-to-top animation plays and sets
                // it GONE only when the animation ends. Setting it GONE at once would cut the
                // animation off.
                if (txtTermsBody.getVisibility() == View.VISIBLE) {
                    imgTermsArrow.setRotation(0);
                    Animation a = AnimUtils.getGrowToTop(mContext);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            txtTermsBody.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    txtTermsBody.startAnimation(a);

                } else {
                    // Expanding makes the body VISIBLE right after starting the grow-from-top
                    // animation, so the animation has content to draw. The arrow rotation of 180
                    // or 0 marks the open or closed state.
                    imgTermsArrow.setRotation(180);
                    txtTermsBody.startAnimation(AnimUtils.getGrowFromTop(mContext));
                    txtTermsBody.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void setPresenter(OfferDetailsContract.Presenter p)
    {
        mPresenter = p;
    }


    @Override
    public void setOfferDetails(final OfferDetails offerDetails)
    {
        // Glide loads the header image asynchronously into the view, so the rest of this method
        // does not wait for it.
        Glide.with(mContext).load(offerDetails.getImage()).into(imgOfferHeader);
        txtOfferName.setText(offerDetails.getTitle());
        imgShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareUtils.shareDeepLink(mContext, offerDetails);
            }
        });
        // A qrCode flag of 1 renders the code data as a QR bitmap with the raw text under it and
        // hides the copy icon. Any other value shows the code as plain text and offers the copy
        // icon.
        if (offerDetails.getQrCode() == 1)
        {
            Bitmap bitmap = QRCode.from(offerDetails.getCodeData()).bitmap();
            imgQrCode.setImageBitmap(bitmap);
            txtOfferRawCode.setText(offerDetails.getCodeData());
            imgCopyToClipboard.setVisibility(View.GONE);
            txtOfferInstructions.setText(getString(R.string.qr_code_instructions));
        }
        else
        {
            txtOfferCodeNoneQr.setText(offerDetails.getCodeData());
            imgCopyToClipboard.setVisibility(View.VISIBLE);
            txtOfferInstructions.setText(getString(R.string.code_instructions));
        }
        // An expires flag of 1 converts the API expiry in two DateUtils steps, from the API format
        // to an intermediate string and then to the ddMMyy display form, before prefixing
        // "Expires". Otherwise the expiry line is removed from the layout.
        if (offerDetails.getExpires() == 1)
        {
            String date = DateUtils.formateDateFromApi(offerDetails.getExpiry());
            date = DateUtils.formateDateddMMyy(date);
            txtOfferExpires.setText(String.format("Expires %s", date));
        }
        else
        {
            txtOfferExpires.setVisibility(View.GONE);
        }

        // From API 24 the flagged fromHtml overload is used. Older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTermsBody.setText(Html.fromHtml(offerDetails.getTerms(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtTermsBody.setText(Html.fromHtml(offerDetails.getTerms()));
        }

        // Reveal the content and dismiss the loader after a short delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 600 ms after the details are set, on the thread whose Looper the new
                // Handler picked up.
                showUi();
                hideLoader();
            }
        }, 600);



    }

    /**
     * Dismisses the loading dialog and fades out both the overlay and the blurred snapshot. Both
     * views are set GONE only when the fade ends, so they cannot cover or intercept touches
     * afterwards. The same fadeOut animation object drives both views.
     */
    @Override
    public void unhideOffer()
    {
        Animation fadeOut = AnimUtils.getFadeOut(mContext);
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                llOffersOverlay.setVisibility(View.GONE);
                imgBlur.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        mListener.dismissLoadingDialog();
        llOffersOverlay.startAnimation(fadeOut);
        imgBlur.startAnimation(fadeOut);
    }

    /**
     * Renders a blurred copy of the offer container into imgBlur, downscaled by 4 with a blur
     * radius of 20, skipping Dali's cache and running concurrently. The overlay layout and imgBlur
     * are not touched here, so whatever visibility they already have is what covers the offer.
     */
    @Override
    public void hideOffer()
    {
        Dali.create(mContext)
                .load(llOfferContainer)
                .blurRadius(20)
                .downScale(4)
                .concurrent()
                .reScale()
                .skipCache()
                .into(imgBlur);
    }

    /**
     * The coordinator layout starts the fade-in and is made VISIBLE only when the animation
     * finishes.
     */
    private void showUi()
    {
        Animation fadeIn = AnimUtils.getFadeIn(mContext);
        fadeIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                coordinatorLayout.setVisibility(View.VISIBLE);

            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        coordinatorLayout.startAnimation(fadeIn);
    }

    @Override
    public void hideLoader()
    {
        mListener.dismissLoadingDialog();
    }

    /**
     * Assumes the host context is a BaseActivity; a cast failure throws ClassCastException.
     */
    @Override
    public void showErrorDialog(String message)
    {
        ((BaseActivity) mContext).launchInformationDialog("Error", message);
    }
}
