/*
 * Drives the offers screen of OffersActivity, which is opened with a LOCATION_ID extra. It checks
 * the retailer header, the offer list and the card pager that show the same offers. start builds
 * the activity and returns once the list has an adapter, and open first stores the locations and
 * then lays the list out so its rows can be inspected. The tests switch between list and cards,
 * open an offer's details fragment and go back, ask for directions, recreate the screen in card
 * mode, and open a location whose data was not stored first.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import syvito.aircharge.offers.OffersActivity;

public class OffersTest extends AppTestBase {

    /**
     * Returns the controller rather than the activity, so a test can recreate, pause or resume the
     * same screen. It returns only once the list has an adapter.
     */
    private ActivityController<OffersActivity> start(int locationId) throws Exception {
        ActivityController<OffersActivity> controller = Robolectric.buildActivity(OffersActivity.class,
                new Intent(app, OffersActivity.class).putExtra("LOCATION_ID", locationId)).setup();
        waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.rv_offers)).getAdapter() != null);
        return controller;
    }

    private OffersActivity open(int locationId) throws Exception {
        storeLocations();
        OffersActivity activity = start(locationId).get();
        // The list is laid out here so that getChildAt returns row views for the assertions below.
        layOut(activity.findViewById(R.id.rv_offers));
        return activity;
    }

    /**
     * Switches from the list to the cards and lets the pager lay them out.
     */
    private static ViewPager showCards(OffersActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_offers);
        layOut(list);
        // The cards button sits inside the first list row, so the list must be laid out before the
        // button can be clicked. The pager is returned so the caller can tap the card it shows.
        list.getChildAt(0).findViewById(R.id.img_offers_cards).performClick();
        idleFor(1000);
        return activity.findViewById(R.id.offers_pager);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void headerAndOffersAsListAndCardsOpenDetailsAndDirections() throws Exception {
        OffersActivity activity = open(1);
        View screen = activity.findViewById(R.id.offers_container);
        assertEquals("Station Cafe", text(screen, R.id.txt_retailer_name));
        assertEquals("1 Strand, London WC2N 5HR", text(screen, R.id.txt_retailer_address));
        // Only the form of the distance is pinned: a three-digit number starting with 2, followed
        // by metres.
        assertTrue(text(screen, R.id.txt_retailer_distance).matches("2\\d\\d metres"));
        // A dialog must have been created, since getLatestDialog must not return null here, but it
        // must be closed once the screen has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView list = activity.findViewById(R.id.rv_offers);
        // Location 1 has two offers and the list has two items. The first row carries both the
        // count header and the first offer, and the second row holds the other offer, whose expiry
        // view is INVISIBLE rather than GONE.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Available Offers: 2", text(list.getChildAt(0), R.id.txt_available_offers));
        assertEquals("Free coffee with any cake", text(list.getChildAt(0), R.id.txt_offer_name));
        assertEquals("Expires 31/03/27", text(list.getChildAt(0), R.id.txt_offer_expires));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.txt_offer_expires).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.offers_pager)).getAdapter().getCount());

        // In card mode the list is GONE, and the count header is found on the screen outside the
        // list. The list button inside the cards container brings the list back.
        showCards(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_offer_cards_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Available Offers: 2", text(screen, R.id.txt_available_offers));
        activity.findViewById(R.id.img_offers_list).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, list.getVisibility());

        // Tapping the second row adds the OFFER_DETAILS fragment and sends an OfferSelectedV1
        // event for offer 102. Back removes the fragment again.
        list.getChildAt(1).performClick();
        idleFor(10);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("OFFER_DETAILS"));
        waitFor(() -> server.events.stream().anyMatch(e -> "OfferSelectedV1".equals(e.get("type")) && "102".equals(e.get("extra"))));
        activity.onBackPressed();
        idleFor(10);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("OFFER_DETAILS"));

        // Directions start a VIEW intent whose saddr is the starting point and whose daddr is the
        // location's coordinates. A GotDirectionsV1 event with location id 1 must follow.
        screen.findViewById(R.id.txt_get_directions).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?saddr=51.5074,-0.1278&daddr=51.5081,-0.1248", directions.getDataString());
        waitFor(() -> server.events.stream().anyMatch(e -> "GotDirectionsV1".equals(e.get("type")) && "1".equals(e.get("extra"))));
    }

    @Test
    public void aLocationWithoutOffersShowsTheNoOffersRowAndCard() throws Exception {
        // Location 3 has no offers, yet the list still holds two items and the pager one card. The
        // first row shows the no-offers container in place of the offer container.
        OffersActivity activity = open(3);
        RecyclerView list = activity.findViewById(R.id.rv_offers);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Available Offers: 0", text(list.getChildAt(0), R.id.txt_available_offers));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_no_offers_container).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_offer_container).getVisibility());
        ViewPager cards = activity.findViewById(R.id.offers_pager);
        assertEquals(1, cards.getAdapter().getCount());
    }

    @Test
    public void aCardRestoredWithTheRecreatedScreenStillOpensItsOffer() throws Exception {
        // recreate builds a new activity from the saved state, so each call after it goes through
        // controller.get() to reach the new instance. The restored card's image must still open
        // the details fragment.
        storeLocations();
        ActivityController<OffersActivity> controller = start(1);
        showCards(controller.get());
        controller.recreate();
        waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.rv_offers)).getAdapter() != null);
        showCards(controller.get()).findViewById(R.id.img_offer).performClick();
        idleFor(10);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("OFFER_DETAILS"));
    }

    @Test
    public void offersShowAndSurviveAResumeWhenTheLocationIsNotStored() throws Exception {
        // storeLocations is not called here, yet the screen must still list both items and keep
        // them across a pause and resume.
        ActivityController<OffersActivity> controller = start(1);
        controller.pause().resume();
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.rv_offers)).getAdapter().getItemCount());
    }
}
