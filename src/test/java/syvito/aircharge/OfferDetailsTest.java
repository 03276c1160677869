/*
 * Drives the offer details screen of OffersActivity, which is opened with an offer id in the
 * intent, and checks what it shows and does. One test opens a QR offer as a guest and checks the
 * locked look: the overlay, the blur and a rendered QR image. It then signs up through the data
 * capture dialog and checks that the overlay and blur are gone and the email is stored. The other
 * test marks an account as stored before opening, then copies a plain code, expands and collapses
 * the terms and shares the offer.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import syvito.aircharge.dialog.DataCaptureDialog;
import syvito.aircharge.offers.OffersActivity;
import syvito.aircharge.utils.PrefUtils;

public class OfferDetailsTest extends AppTestBase {

    /**
     * Static and package-visible, so any class in this package can call it with its own intent. It
     * returns only after the offer name view has text and a further idle period has passed, so
     * callers can assert on loaded content.
     */
    static OffersActivity openOffer(Intent intent) throws Exception {
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.txt_offer_name)).getText().length() > 0);
        idleFor(1200);
        return activity;
    }

    private OffersActivity openOffer(int offerId) throws Exception {
        // The OFFER_ID extra selects which offer the screen loads. The tests below use 101, a QR
        // offer, and 102, a plain-code offer.
        return openOffer(new Intent(app, OffersActivity.class).putExtra("OFFER_ID", offerId));
    }

    private static String text(OffersActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQrOfferStaysBlurredUntilTheGuestSignsUp() throws Exception {
        registerGuest();
        OffersActivity activity = openOffer(101);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinator_layout).getVisibility());
        assertEquals("Free coffee with any cake", text(activity, R.id.txt_offer_name));
        assertEquals("Expires 31/03/27", text(activity, R.id.txt_offer_expires));
        assertEquals("CAFE-101", text(activity, R.id.txt_offer_raw_code));
        assertEquals(app.getString(R.string.qr_code_instructions), text(activity, R.id.txt_offer_instructions));
        assertEquals(View.GONE, activity.findViewById(R.id.img_copy_clipboard).getVisibility());
        // Requiring a BitmapDrawable that holds a bitmap shows that a QR image was actually set on
        // the view, not just a placeholder or nothing.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_offer_overlay).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.img_blur)).getDrawable());

        // Unlock opens a dialog. The latest dialog is cast to DataCaptureDialog and passed to
        // LaunchTest.signUp with a name and an email.
        activity.findViewById(R.id.btn_unlock_offers).performClick();
        LaunchTest.signUp((DataCaptureDialog) ShadowDialog.getLatestDialog(), "Bo", "bo@example.com");
        // The stored-account flag is the condition waited on. The extra idle period comes before
        // the overlay and blur visibility checks.
        waitFor(() -> PrefUtils.getInstance().getBooleanPref("IS_ACCOUNT_STORED"));
        idleFor(600);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_offer_overlay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_blur).getVisibility());
        assertEquals("bo@example.com", PrefUtils.getInstance().getStringPref("USER_EMAIL"));
    }

    @Test
    public void aPlainCodeIsCopiedTermsFoldAndTheOfferIsShared() throws Exception {
        // The flag is set before the screen is built, so the offer opens without the overlay.
        PrefUtils.getInstance().putBooleanPref("IS_ACCOUNT_STORED", true);
        OffersActivity activity = openOffer(102);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_offer_overlay).getVisibility());
        // Offer 102 has no expiry view shown. Its code goes to the non-QR code view, and the plain
        // code instructions are shown instead of the QR ones.
        assertEquals(View.GONE, activity.findViewById(R.id.txt_offer_expires).getVisibility());
        assertEquals("LUNCH10", text(activity, R.id.txt_offer_code_none_qr));
        assertEquals(app.getString(R.string.code_instructions), text(activity, R.id.txt_offer_instructions));

        // Copying must both put the code on the system clipboard and produce a CodeCopiedV1 event
        // on the server whose extra is the offer id.
        activity.findViewById(R.id.img_copy_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LUNCH10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor(() -> server.events.stream().anyMatch(e -> "CodeCopiedV1".equals(e.get("type")) && "102".equals(e.get("extra"))));

        View terms = activity.findViewById(R.id.txt_terms_body);
        // Each tap on the terms container toggles the body. The VISIBLE check comes right after
        // the first tap, but the GONE check waits for an idle period after the second tap.
        activity.findViewById(R.id.ll_terms_container).performClick();
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals("Weekdays only.", ((TextView) terms).getText().toString().trim());
        activity.findViewById(R.id.ll_terms_container).performClick();
        idleFor(400);
        assertEquals(View.GONE, terms.getVisibility());

        // Sharing starts a chooser that wraps the send intent. The text must end with a deep link
        // that carries the offer id both in the path and as offer_id.
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" aircharge://offer/102?offer_id=102"));
    }
}
