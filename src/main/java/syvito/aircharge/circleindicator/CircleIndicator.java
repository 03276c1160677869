/*
 * Draws one dot for each page of a ViewPager in a horizontal row and paints the current page's dot
 * in the selected colour. setViewPager builds the dots once and registers a page listener, and
 * that listener repaints the dots through select on every page change.
 */
package syvito.aircharge.circleindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A dot for each page of a ViewPager; the current page's dot is filled.
 */
public class CircleIndicator extends LinearLayout {

    /**
     * Opaque ARGB colour ints, one for the current page's dot and one for the other dots.
     */
    private static final int SELECTED = 0xFF2E7D32;
    private static final int UNSELECTED = 0xFFBDBDBD;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The dot count is read from the adapter during this call, so the pager must already have its
     * adapter set.
     */
    public void setViewPager(ViewPager pager) {
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            // Sizes and margins are raw pixels, not dp: each dot is 24 px square with 8 px of
            // space on either side.
            LayoutParams params = new LayoutParams(24, 24);
            params.setMargins(8, 0, 8, 0);
            addView(dot, params);
        }
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * Gives every child a new oval drawable, coloured by whether its index equals position; a
     * position outside 0 to count-1 leaves every dot unselected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? SELECTED : UNSELECTED);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setSelected(i == position);
        }
    }
}
