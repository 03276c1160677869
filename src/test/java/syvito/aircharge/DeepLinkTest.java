/*
 * Checks that an offer deep link resolves to SplashActivity, that the splash forwards it to
 * OffersActivity with the offer id and a from-deep-link flag, and that the details screen shows
 * that offer. Once the details are closed and the splash resumed, the same link must not open the
 * offer again.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import syvito.aircharge.offers.OffersActivity;
import syvito.aircharge.splash.SplashActivity;

public class DeepLinkTest extends AppTestBase {

    @Test
    public void anOfferLinkOpensThatOffersDetails() throws Exception {
        // The offer id appears both in the path and as the offer_id query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aircharge://offer/101?offer_id=101"));
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, link).setup();
        SplashActivity splash = controller.get();
        Intent offer = shadowOf(splash).getNextStartedActivity();
        // Skips any other screens the splash starts before the offer screen.
        while (!OffersActivity.class.getName().equals(offer.getComponent().getClassName())) {
            offer = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(101, offer.getIntExtra("OFFER_ID", 0));
        assertTrue(offer.getBooleanExtra("FROM_DEEP_LINK", false));

        OffersActivity details = OfferDetailsTest.openOffer(offer);
        assertEquals("Free coffee with any cake", ((TextView) details.findViewById(R.id.txt_offer_name)).getText().toString());

        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Takes the splash through a full pause-to-resume cycle, as when the user comes back to
        // it, and then drains every started intent to show the offer screen is not opened a second
        // time.
        controller.pause().stop().restart().start().resume();
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null; next = shadowOf(splash).getNextStartedActivity()) {
            assertNotEquals(OffersActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
