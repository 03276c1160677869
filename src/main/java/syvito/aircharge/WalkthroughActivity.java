/*
 * Runs a four-page swipeable walkthrough built from a ViewPager fed by ScreenSlidePagerAdapter,
 * with a CircleIndicator marking the current page. A single description text cross-fades between
 * page texts as the user swipes. NUM_PAGES sets both the page count and the offscreen limit, and
 * getDesc must hold one string per page because the scroll listener indexes it by page position.
 * Selecting the last page switches the button label from skip to done. The third and fourth pages
 * start their image animations shortly after they are selected, and the done button closes the
 * screen through onBackPressed.
 */
package syvito.aircharge;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import syvito.aircharge.circleindicator.CircleIndicator;
import syvito.aircharge.utils.BaseActivity;
import syvito.aircharge.utils.FontUtils;
import syvito.aircharge.walkthrough.WalkthroughFive;
import syvito.aircharge.walkthrough.WalkthroughFour;
import syvito.aircharge.walkthrough.WalkthroughOne;
import syvito.aircharge.walkthrough.WalkthroughTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to provide instruction to charge users phone, using swipeview to display images
 */
public class WalkthroughActivity extends BaseActivity implements View.OnClickListener {

    // Buttons
    private Button btn_done;
    // Textviews
    private TextView desc_text, text_done;
    // Viewpager and indicator
    private ViewPager pager;
    private CircleIndicator indicator;

    /**
     * Must agree with the four cases in getItem and the four strings in getDesc; a larger value
     * would index past the end of the description list.
     */
    private int NUM_PAGES = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walkthrough);

        // The pager is set up first. The scroll listener touches desc_text and text_done only when
        // it fires, after setupTextViews has assigned them.
        setupViewPager();
        setupButtons();
        setupTextViews();
    }

    /**
     * Get screen width and height
     * @return point coordinates
     */
    protected Point getScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    // Setup buttons
    protected void setupButtons() {
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
    }

    /**
     * Custom fonts
     */
    protected void setupTextViews() {
        desc_text = findViewById(R.id.walkthrough_text);
        text_done = findViewById(R.id.text_done);
        desc_text.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
        text_done.setTypeface(FontUtils.getMetaMedium(getApplicationContext()));
    }

    /**
     * Setup view pager and indicator
     */
    protected void setupViewPager() {
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        // Set adapter
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        // The limit keeps up to four pages alive on each side of the current one. With four pages,
        // every fragment stays created rather than being rebuilt when the user swipes back.
        pager.setOffscreenPageLimit(NUM_PAGES);
        // Bind indicator to viewpager
        indicator.setViewPager(pager);
        // Listen for scroll changes
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * Scroll left or right
             * @param position
             * @param positionOffset
             * @param positionOffsetPixels
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Smooth fade in and out textview
                if (positionOffset < 0.5) {
                    // In the first half of a swipe the current page's text fades out. For example,
                    // an offset of 0.25 gives alpha 1 - 0.5 = 0.5, and 0.5 gives alpha 0.
                    desc_text.setAlpha(1 - positionOffset * 2);
                    // getDesc builds a fresh list on every scroll callback.
                    desc_text.setText(getDesc().get(position));
                } else {
                    // In the second half the next page's text fades in. For example, an offset of
                    // 0.75 gives alpha 1.5 - 1 = 0.5, and nearly 1 gives nearly full opacity. The
                    // offset is 0 on the last page, so position + 1 stays within the list.
                    desc_text.setAlpha(positionOffset * 2 - 1);
                    desc_text.setText(getDesc().get(position + 1));
                }
            }

            /**
             * Set textview value
             * @param position
             */
            @Override
            public void onPageSelected(int position) {
                // Position 3 is the last page (NUM_PAGES - 1), so the label reads done there and
                // skip on every other page.
                if (position == 3) {
                    text_done.setText(getResources().getString(R.string.btn_done));
                } else {
                    text_done.setText(getResources().getString(R.string.btn_skip));
                }

                // Animate imageview if on correct page
                if (position == 2) {
                    // Position 2 holds WalkthroughFour in getItem. Its static animation starts 200
                    // ms after selection, with this activity passed in.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WalkthroughFour.startImageAnimation(WalkthroughActivity.this);
                        }
                    }, 200);
                }

                // Position 3 holds WalkthroughFive and gets the same delayed start.
                if (position == 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WalkthroughFive.startImageAnimation(WalkthroughActivity.this);
                        }
                    }, 200);
                }
            }

            /**
             * Called when a change of the page selection state has occured
             * @param state
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btn_done) {
            // Closing goes through onBackPressed, so the button and the back key share the same
            // fade and finish.
            onBackPressed();
        }
    }

    /**
     * Get each string for each walkthrough page
     * @return List containing custom strings
     */
    private List<String> getDesc() {
        // Entries are in page order, and the list is rebuilt on each call.
        List<String> fragments = new ArrayList<String>();
        fragments.add("Find your nearest powerspot station");
        fragments.add("Plug into our wireless charging receiver");
        fragments.add("Ensure the wireless receiver is placed on the charging pad");
        fragments.add("Ensure the wireless receiver is placed on the charging pad");
        return fragments;
    }

    /**
     * Close the activity with a fade animation
     */
    @Override
    public void onBackPressed() {
        // Sets the fade pair for the closing transition, then finishes without calling the
        // superclass back handling.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    // Setup viewpager
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        // Constructor
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Return fragment at current position
        @Override
        public Fragment getItem(int position) {
            // Position 2 maps to WalkthroughFour and position 3 to WalkthroughFive. Any position
            // outside 0 to 3 falls back to WalkthroughOne.
            switch (position) {
                case 0:
                    return new WalkthroughOne();
                case 1:
                    return new WalkthroughTwo();
                case 2:
                    return new WalkthroughFour();
                case 3:
                    return new WalkthroughFive();
                default:
                    return new WalkthroughOne();
            }
        }

        @Override
        public int getCount() {
            // The pager and the CircleIndicator both take their page count from here.
            return NUM_PAGES;
        }
    }
}
