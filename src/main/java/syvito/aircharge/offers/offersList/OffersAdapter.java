/*
 * Binds a list of offers into a vertical RecyclerView with one item layout per offer; the first
 * row also carries an "Available Offers" header with the list size. An empty list still gives two
 * rows: the first shows the header and the no-offers container, the second is kept invisible. Each
 * row's format icon reports onChangeFormatSelected, and a tap on a row reports onOfferSelected,
 * both to the one listener given at construction.
 */
package syvito.aircharge.offers.offersList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import syvito.aircharge.R;
import syvito.aircharge.data.Offer;
import syvito.aircharge.utils.DateUtils;
import syvito.aircharge.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OffersViewHolder> {

    /**
     * The caller's list itself is stored, so its size and contents are read again on each bind and
     * count.
     */
    private List<Offer> mOffers;
    private OnOfferSelectedListener mListener;

    public OffersAdapter(List<Offer> offers, OnOfferSelectedListener listener) {
        this.mOffers = offers;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public OffersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false);
        return new OffersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OffersViewHolder holder, int position) {

        // The adapter position is used so that only the top row shows the header; with 3 offers it
        // reads "Available Offers: 3", and with none it reads "Available Offers: 0".
        if (holder.getAdapterPosition() == 0) {
            holder.llAvailableOffersHeader.setVisibility(View.VISIBLE);
            holder.txtAvailableOffers.setText("Available Offers: " + mOffers.size());
        } else {
            holder.llAvailableOffersHeader.setVisibility(View.GONE);
        }

        // Every row wires the format icon, whether or not there are offers.
        holder.imgOfferCards.setOnClickListener(v -> mListener.onChangeFormatSelected());

        if (mOffers.size() > 0) {
            // The offer is taken by adapter position and held as final for the click lambda, so a
            // tap reports the offer this row was bound with.
            final Offer offer = mOffers.get(holder.getAdapterPosition());

            holder.llOfferContainer.setVisibility(View.VISIBLE);
            holder.llNoOffersContainer.setVisibility(View.GONE);

            holder.llMain.setOnClickListener(v -> mListener.onOfferSelected(offer));
            holder.txtRetailerName.setText(offer.getCompanyName());
            Glide.with(holder.itemView.getContext()).load(offer.getImage()).into(holder.imgOffer);
            holder.txtOfferName.setText(offer.getTitle());
            if (offer.getExpires() == 1) {
                holder.txtOfferExpires.setVisibility(View.VISIBLE);
                String date = DateUtils.formateDateddMMyy(DateUtils.formateDateFromApi(offer.getExpiry()));
                holder.txtOfferExpires.setText(String.format("Expires %s", date));
            } else {
                // With no expiry the line is made INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                holder.txtOfferExpires.setVisibility(View.INVISIBLE);
            }

        } else {
            // With no offers getItemCount reports 2: row 0 shows the no-offers container inside a
            // visible main layout, and row 1 is hidden with INVISIBLE, so it still takes up its
            // space.
            if (position == 0) {
                holder.llMain.setVisibility(View.VISIBLE);
                holder.llOfferContainer.setVisibility(View.GONE);
                holder.llNoOffersContainer.setVisibility(View.VISIBLE);
            } else {
                holder.llMain.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 offers give 3 rows, while 0 offers give 2 rows: the placeholder and an
        // invisible filler.
        return mOffers.size() > 0 ? mOffers.size() : 2;
    }


    /**
     * Finds the item layout's views and sets their typefaces once per holder, so binding only sets
     * text, images, visibility and listeners.
     */
    public class OffersViewHolder extends RecyclerView.ViewHolder {

        private TextView txtRetailerName, txtOfferName, txtOfferExpires, txtAvailableOffers, txtNoOffers;
        private ImageView imgOfferCards, imgOffer;
        private LinearLayout llOfferContainer, llNoOffersContainer, llAvailableOffersHeader, llMain;

        public OffersViewHolder(@NonNull View itemView) {
            super(itemView);

            txtRetailerName = itemView.findViewById(R.id.txt_retailer_name);
            txtOfferName = itemView.findViewById(R.id.txt_offer_name);
            txtOfferExpires = itemView.findViewById(R.id.txt_offer_expires);
            txtAvailableOffers = itemView.findViewById(R.id.txt_available_offers);
            txtNoOffers = itemView.findViewById(R.id.txt_no_offers);

            imgOfferCards = itemView.findViewById(R.id.img_offers_cards);
            imgOffer = itemView.findViewById(R.id.img_offer);

            llNoOffersContainer = itemView.findViewById(R.id.ll_no_offers_container);
            llOfferContainer = itemView.findViewById(R.id.ll_offer_container);
            llAvailableOffersHeader = itemView.findViewById(R.id.ll_available_offers_header);
            llMain = itemView.findViewById(R.id.ll_main);

            txtRetailerName.setTypeface(FontUtils.getMetaBold(itemView.getContext()));
            txtOfferName.setTypeface(FontUtils.getMetaBold(itemView.getContext()));
            txtOfferExpires.setTypeface(FontUtils.getMetaReg(itemView.getContext()));
            txtAvailableOffers.setTypeface(FontUtils.getMetaBold(itemView.getContext()));
            txtNoOffers.setTypeface(FontUtils.getMetaBold(itemView.getContext()));

        }
    }

}
