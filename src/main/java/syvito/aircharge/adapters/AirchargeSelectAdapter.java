/*
 * Shows a list of locations as rows that display each company's name in a set font. Callers append
 * locations one at a time with add, and each call refreshes the attached list. getView reuses
 * recycled row views through a ViewHolder stored in each view's tag. There is a single row type.
 */
package syvito.aircharge.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import syvito.aircharge.R;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class AirchargeSelectAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private LayoutInflater mInflater;

    private List<AirchargeLocation> mData = new ArrayList<>();
    /**
     * Holds one row type per entry of mData, at the same index, because add always appends to both
     * lists together; every entry is TYPE_ITEM.
     */
    private List<Integer> mSeparator = new ArrayList<>();
    private Context con;

    private double latitude = 0;
    private double longitude = 0;




    public AirchargeSelectAdapter(Context con, double latitude, double longitude) {
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = con;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Appends the location and its row type in the same call so the two lists stay the same
     * length, then notifies the list so it redraws with the new row.
     */
    public void add(AirchargeLocation e) {
        mData.add(e);
        mSeparator.add(TYPE_ITEM);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the row type that add recorded; position must be below getCount or the list throws
        // IndexOutOfBoundsException.
        return mSeparator.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AirchargeLocation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position. Rows are only ever appended, so an item keeps the same position
        // and id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        int rowType = getItemViewType(position);


        // With no recycled view, a row is inflated and its title view is looked up once and cached
        // in the tag. A recycled view brings its cached holder, so no findViewById runs when a row
        // is bound again.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.aircharge_select_location_item, parent, false);
                    holder.item_title = convertView.findViewById(R.id.item_title);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (rowType) {
            case TYPE_ITEM:
                // Typeface and text are set on every bind because a recycled row still shows
                // another position's data.
                holder.item_title.setTypeface(FontUtils.getMetaMedium(con));
                holder.item_title.setText(mData.get(position).getCompanyName());
                break;
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView item_title;

    }
}
