/*
 * Supplies one offer card fragment per offer to a view pager and wires each card to the listener
 * passed in. With an empty list it reports a single page that holds a placeholder card, built with
 * a null offer and a false flag, and no listener is set on that card. getItem builds cards the
 * first time, and instantiateItem also covers cards that the fragment manager brings back.
 */
package syvito.aircharge.utils;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import syvito.aircharge.data.Offer;
import syvito.aircharge.offers.offersList.OfferCardFragment;
import syvito.aircharge.offers.offersList.OnOfferSelectedListener;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    private List<Offer> pages;
    private OnOfferSelectedListener mListener;

    public PagerAdapter(FragmentManager fm, List<Offer> pages, OnOfferSelectedListener listener) {
        super(fm);
        this.pages = pages;
        this.mListener = listener;
    }

    @Override
    public OfferCardFragment getItem(int position) {
        OfferCardFragment frag;
        // Only checks for emptiness; position is assumed to be below getCount, which equals the
        // list size here.
        if(pages.size() > 0){
             frag =  OfferCardFragment.newInstance(pages.get(position), true);
             frag.setOfferListener(mListener);
        } else{
            frag = OfferCardFragment.newInstance(null, false);
        }

        return frag;
    }

    /**
     * A page that the fragment manager restores, after the screen is recreated, skips getItem, so
     * its listener is set here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OfferCardFragment frag = (OfferCardFragment) super.instantiateItem(container, position);
        if (pages.size() > 0) {
            frag.setOfferListener(mListener);
        }
        return frag;
    }

    @Override
    public int getCount() {
        // E.g. 3 offers give 3 pages, and 0 offers give 1 page, the placeholder.
        return pages.size() > 0 ? pages.size() : 1;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (Exception e){
            // failures while finishing the update are ignored
        }
    }

}
