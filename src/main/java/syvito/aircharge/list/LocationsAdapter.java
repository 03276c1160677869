/*
 * Binds a list of AirchargeLocation items into RecyclerView rows that show the name, offer count,
 * address, logo and distance from a fixed reference coordinate. onCreateViewHolder inflates the
 * row layout, and LocationViewHolder looks up and styles its views once. onBindViewHolder then
 * fills those views on every bind. A tap on a row passes the location's id to the
 * OnLocationSelectedListener given at construction. The list is kept by reference, so getItemCount
 * always reflects its current size.
 */
package syvito.aircharge.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import syvito.aircharge.R;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.BlackOrWhiteLayout;
import syvito.aircharge.utils.FontUtils;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationViewHolder>
{
    private List<AirchargeLocation> mLocations;
    private OnLocationSelectedListener mListener;
    /**
     * Reference point for every distance label; the only assignment shown is in the constructor,
     * so all rows measure from the coordinate the adapter was built with.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public LocationsAdapter(List<AirchargeLocation> locations,
                            double latitude, double longitude,
                            OnLocationSelectedListener listener)
    {
        mLocations = locations;
        this.latitude = latitude;
        this.longitude = longitude;
        mListener = listener;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.aircharge_location_item, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position)
    {
        // Reads the item at the holder's current adapter position rather than at the position
        // argument.
        final AirchargeLocation location = mLocations.get(holder.getAdapterPosition());
        holder.txtTitle.setText(location.getCompanyName());
        // A count of 1 reads "1 Offer" and 3 reads "3 Offers"; zero or negative hides the label,
        // and the explicit GONE is needed because a recycled holder may still show a previous
        // row's count.
        if(location.getHasOffers() > 0){
            holder.txtNumOffers.setVisibility(View.VISIBLE);
            if(location.getHasOffers() == 1){
                holder.txtNumOffers.setText(String.format(Locale.getDefault(),"%d Offer", location.getHasOffers()));
            }
            else{
                holder.txtNumOffers.setText(String.format(Locale.getDefault(),"%d Offers", location.getHasOffers()));
            }
        }
        else{
            holder.txtNumOffers.setVisibility(View.GONE);
        }

        holder.txtAddress.setText(location.getAddress());
        Glide.with(holder.itemView.getContext())
            .load(location.getCompanyLogo())
            .into(holder.imgLogo);


        // The label is chosen from the calcMiles value: below 1.0 it shows the calcDistance result
        // truncated to an int with "metres" (a calcDistance of 643.7 gives "643 metres"), exactly
        // 1.0 gives the calcMiles text with "mile", and anything above 1.0 gives it with "miles".
        try{
            if(Double.valueOf(BaseActivity.calcMiles(BaseActivity.calcDistance(this.latitude, this.longitude,
                                                     location.getLatitude(), location.getLongitude()))) <= 1.0){
                // Because the outer test already passed <= 1.0, exactly one of the two inner
                // branches runs.
                if(Double.valueOf(BaseActivity.calcMiles(BaseActivity.calcDistance(this.latitude, this.longitude,
                                                         location.getLatitude(), location.getLongitude()))) < 1.0){
                    holder.txtDistance.setText(String.format(Locale.getDefault(), "%d metres",
                                                             (int)(BaseActivity.calcDistance(this.latitude, this.longitude,
                                                                            location.getLatitude(), location.getLongitude()))));
                }
                else if(Double.valueOf(BaseActivity.calcMiles(BaseActivity.calcDistance(this.latitude, this.longitude,
                                                              location.getLatitude(), location.getLongitude()))) == 1.0){
                    holder.txtDistance.setText(String.format("%s mile",
                                                             BaseActivity.calcMiles(BaseActivity.calcDistance(this.latitude, this.longitude,
                                                                                location.getLatitude(), location.getLongitude()))));
                }
            }
            else{
                holder.txtDistance.setText(String.format("%s miles",
                                                         BaseActivity.calcMiles(BaseActivity.calcDistance(this.latitude, this.longitude,
                                                                            location.getLatitude(), location.getLongitude()))));
            }
        }
        catch(Exception e){
            e.printStackTrace();
            holder.txtDistance.setText("");
        }

        // The lambda captures this bind's location, so a tap reports the id of the item the row
        // was last bound to.
        holder.llLocationMain.setOnClickListener(v -> mListener.onLocationSelected(location.getLocationId()));
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    private String buildAddress(String city, String state){
        StringBuilder sb = new StringBuilder();
        if(city != null && !city.equals(""))
            sb.append(city);
        if(state != null && !state.equals("")){
            if(city != null && !city.equals(""))
                sb.append(", ");
            sb.append(state);
        }
        return sb.toString();
    }

    /**
     * Caches the row's views and applies the fonts and the BlackOrWhiteLayout.checkText calls
     * once, when the holder is created; later binds do not reapply them, so each row keeps the
     * BaseActivity.battery_level value read at inflation time.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtTitle;
        private TextView txtNumOffers;
        private TextView txtAddress;
        private TextView txtDistance;
        private ImageView imgLogo;
        private LinearLayout llLocationMain;

        public LocationViewHolder(@NonNull View itemView)
        {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.item_title);
            txtNumOffers = itemView.findViewById(R.id.item_num_offers);
            txtAddress = itemView.findViewById(R.id.item_address);
            txtDistance = itemView.findViewById(R.id.item_distance);
            imgLogo = itemView.findViewById(R.id.main_image);
            llLocationMain = itemView.findViewById(R.id.ll_location_main);

            txtTitle.setTypeface(FontUtils.getMetaBold(itemView.getContext()));
            txtNumOffers.setTypeface(FontUtils.getMetaBold(itemView.getContext()));
            txtAddress.setTypeface(FontUtils.getMetaMedium(itemView.getContext()));
            txtDistance.setTypeface(FontUtils.getMetaMedium(itemView.getContext()));

            BlackOrWhiteLayout.checkText(BaseActivity.battery_level, txtTitle);
            BlackOrWhiteLayout.checkText(BaseActivity.battery_level, txtAddress);
            BlackOrWhiteLayout.checkText(BaseActivity.battery_level, txtDistance);

        }
    }

}
