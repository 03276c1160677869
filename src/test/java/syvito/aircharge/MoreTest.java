/*
 * Tests the rows of MoreActivity. The battery alert takes a threshold held between 5 and 95
 * percent, saves it to preferences, and notifies once while the battery is at or below it and not
 * charging. The rating form uses a picker of stored locations and posts to the server. The
 * nomination form takes a place picker result and splits its address. The privacy row opens a web
 * page. Empty fields and bad emails are refused. The static postcode and address-splitting helpers
 * are tested directly. Server traffic is checked through the ratings and nominations the test
 * server records.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import syvito.aircharge.map.MapActivity;
import syvito.aircharge.utils.PrefUtils;

public class MoreTest extends AppTestBase {

    private MoreActivity open() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    /**
     * The panel rows, in order: battery alerts, rate, nominate, privacy policy.
     */
    private static View row(MoreActivity more, int index) {
        // In these tests index 0 toggles the battery panel at index 1, index 3 is the rating form,
        // index 5 is the nomination form and index 6 is the privacy link.
        return ((LinearLayout) more.findViewById(R.id.holding_content)).getChildAt(index);
    }

    private static void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    /**
     * Fills the rating form with the stored location at the given place in the picker's list.
     */
    private static View fillRating(MoreActivity more, int choice, String email, String reason) {
        // Opens the location picker dialog and clicks the entry at the given index before typing
        // into the form.
        View panel = row(more, 3);
        panel.findViewById(R.id.btn_select_locations).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(choice);
        type(panel, R.id.email_text, email);
        type(panel, R.id.reason_text, reason);
        return panel;
    }

    /**
     * The live threads of java.util.Timer, which the battery check runs on.
     */
    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number, so counting names with that
        // prefix approximates the running battery checks.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void batteryAlertSavesAClampedThresholdAndNotifiesOnceWhenLow() throws Exception {
        // Baseline taken before the activity opens, so only timers started by this test are
        // counted at the end.
        long timers = timerThreads();
        MoreActivity more = open();
        View panel = row(more, 1);
        row(more, 0).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.main_battery_layout).getVisibility());
        panel.findViewById(R.id.btn_switch).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.main_battery_layout).getVisibility());

        SeekBar seek = panel.findViewById(R.id.battery_seek);
        seek.setProgress(30);
        assertEquals("30%", ((TextView) panel.findViewById(R.id.battery_percentage)).getText().toString());
        panel.findViewById(R.id.btn_save).performClick();
        // The seek bar position is saved as a float percentage, and enabling the alert sets
        // battery_check.
        assertEquals(30f, PrefUtils.getInstance().getFloatPref("battery_level_check"), 0f);
        assertTrue(PrefUtils.getInstance().getBooleanPref("battery_check"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Battery at 20 percent and not plugged in, below the saved 30 percent threshold. Two
        // makeNotify calls must still leave a single notification.
        setBattery(20, 0);
        more.checkBattery(more);
        more.makeNotify();
        more.makeNotify();
        assertEquals(1, shadowOf(notifications).size());
        Notification low = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Battery Low", shadowOf(low).getContentTitle().toString());
        // Tapping the notification opens the map.
        assertEquals(MapActivity.class.getName(), shadowOf(low.contentIntent).getSavedIntent().getComponent().getClassName());

        panel.findViewById(R.id.btn_switch).performClick();
        panel.findViewById(R.id.btn_save).performClick();
        // Switching the alert off and saving resets the threshold to 50 and clears battery_check.
        assertEquals(50f, PrefUtils.getInstance().getFloatPref("battery_level_check"), 0f);
        assertFalse(PrefUtils.getInstance().getBooleanPref("battery_check"));
        // At most one timer thread from this test may remain after the alert is turned off.
        waitFor(() -> timerThreads() - timers <= 1);
    }

    @Test
    public void aLocationIsRatedWithATokenAndThanked() throws Exception {
        storeLocations();
        MoreActivity more = open();
        View panel = fillRating(more, 1, "cy@example.com", "Fast pads");
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The picker lists all five stored locations, and index 1 is the one with id 2.
        assertEquals(5, choices.getAdapter().getCount());
        assertEquals("Riverside Hotel", ((TextView) panel.findViewById(R.id.selected_location)).getText().toString());
        ((RatingBar) panel.findViewById(R.id.ratingBar)).setRating(4);
        panel.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !server.ratings.isEmpty() && latestDialogText().startsWith("Information"));
        Map<String, String> rating = server.ratings.get(0);
        // The rating reaches the server with every field as text, location id "2" and rating "4"
        // included.
        assertEquals("2", rating.get("location_id"));
        assertEquals("4", rating.get("rating"));
        assertEquals("cy@example.com", rating.get("email_address"));
        assertEquals("Fast pads", rating.get("reason"));
        assertTrue(latestDialogText().contains("rating of 4 stars for Riverside Hotel"));
    }

    @Test
    public void aRatingThatTheServerCannotTakeShowsAnError() throws Exception {
        storeLocations();
        MoreActivity more = open();
        View panel = fillRating(more, 0, "cy@example.com", "Fast pads");
        withServerDown(() -> {
            panel.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> latestDialogText().equals("Error: Error sending Rating"));
        });
    }

    @Test
    public void thePickedPlaceIsSplitAndNominated() throws Exception {
        MoreActivity more = open();
        View panel = row(more, 5);
        panel.findViewById(R.id.btn_select_nominations).performClick();
        // Takes the place picker request the activity started and answers it with a name and
        // address, as if a place had been picked.
        Intent picker = shadowOf(more).getNextStartedActivityForResult().intent;
        shadowOf(more).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("name", "Green Cafe").putExtra("address", "10 Main St, London N1 9GU, UK"));
        assertEquals("Green Cafe", ((TextView) panel.findViewById(R.id.selected_nomination)).getText().toString());

        type(panel, R.id.email_text, "di@example.com");
        type(panel, R.id.reason_text, "Busy spot");
        panel.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !server.nominations.isEmpty() && latestDialogText().startsWith("Information"));
        Map<String, String> nomination = server.nominations.get(0);
        assertEquals("Green Cafe", nomination.get("business_name"));
        // A worked split: "10 Main St, London N1 9GU, UK" gives line one "10 Main St", city "
        // London", postcode "N1 9GU" and county " UK". The leading spaces left after each comma
        // are kept.
        assertEquals("10 Main St", nomination.get("address_line_one"));
        assertEquals("N1 9GU", nomination.get("postcode"));
        assertEquals(" London", nomination.get("city"));
        assertEquals(" UK", nomination.get("county"));
        assertEquals("Busy spot", nomination.get("reason"));
    }

    @Test
    public void thePrivacyPolicyRowOpensThePolicyPage() {
        MoreActivity more = open();
        row(more, 6).performClick();
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.vendor.example/shop/privacy", page.getDataString());
    }

    @Test
    public void theThresholdIsShownAndSavedWithinFiveToNinetyFivePercent() {
        MoreActivity more = open();
        View panel = row(more, 1);
        panel.findViewById(R.id.btn_switch).performClick();
        SeekBar seek = panel.findViewById(R.id.battery_seek);
        TextView shown = panel.findViewById(R.id.battery_percentage);
        // Progress 3 is shown and saved as 5, and progress 97 as 95, so the saved value never
        // leaves 5 to 95.
        seek.setProgress(3);
        assertEquals("5%", shown.getText().toString());
        assertEquals("We won't be able to notify you, when your battery is below:",
                ((TextView) panel.findViewById(R.id.desc_battery_text)).getText().toString());
        panel.findViewById(R.id.btn_save).performClick();
        assertEquals(5f, PrefUtils.getInstance().getFloatPref("battery_level_check"), 0f);
        seek.setProgress(97);
        assertEquals("95%", shown.getText().toString());
        panel.findViewById(R.id.btn_save).performClick();
        assertEquals(95f, PrefUtils.getInstance().getFloatPref("battery_level_check"), 0f);
        // With 95 saved, checkBatteryPref returns the stored value rather than the default of 50.
        assertEquals(95, more.checkBatteryPref(50));
    }

    @Test
    public void noAlertWhileChargingOrAboveTheThresholdAndANewThresholdAllowsAnother() {
        MoreActivity more = open();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sets a threshold of 20 and turns the alert on.
        more.updateSeekPreferences(20f, true);
        setBattery(21, 0);
        more.checkBattery(more);
        more.makeNotify();
        // Below the threshold but on AC power, which also gives no notification.
        setBattery(10, android.os.BatteryManager.BATTERY_PLUGGED_AC);
        more.checkBattery(more);
        more.makeNotify();
        assertEquals(0, shadowOf(notifications).size());

        // Exactly at the threshold counts as low, so one notification appears.
        setBattery(20, 0);
        more.checkBattery(more);
        more.makeNotify();
        assertEquals(1, shadowOf(notifications).size());
        // Once alerted, clearing the notification does not bring it back at the same threshold,
        // but saving a new threshold allows another alert.
        notifications.cancelAll();
        more.makeNotify();
        assertEquals(0, shadowOf(notifications).size());
        more.updateSeekPreferences(30f, true);
        more.makeNotify();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void theFormsRefuseAnEmptyFieldOrABadEmail() throws Exception {
        storeLocations();
        MoreActivity more = open();
        // A malformed email is refused, and so is an empty reason once the email is valid.
        View rate = fillRating(more, 0, "not-an-email", "Fast pads");
        rate.findViewById(R.id.btn_submit).performClick();
        assertTrue(latestDialogText().startsWith("Error: Enter a valid email, a reason for your rating"));
        type(rate, R.id.email_text, "cy@example.com");
        type(rate, R.id.reason_text, "");
        rate.findViewById(R.id.btn_submit).performClick();
        assertTrue(latestDialogText().startsWith("Error: Enter a valid email, a reason for your rating"));

        // Submitting a nomination with no place picked is refused even with both text fields
        // filled.
        View nominate = row(more, 5);
        type(nominate, R.id.email_text, "di@example.com");
        type(nominate, R.id.reason_text, "Busy spot");
        nominate.findViewById(R.id.btn_submit).performClick();
        assertTrue(latestDialogText().startsWith("Error: Enter a valid email, reason for your nomination"));
        idleFor(100);
        // The short idle lets any request that had been started reach the server before checking
        // that none arrived.
        assertTrue(server.ratings.isEmpty() && server.nominations.isEmpty());
    }

    @Test
    public void addressesSplitAroundAValidPostcode() {
        // Postcodes with or without the inner space pass, but a leading space or a digits-only
        // value fails.
        assertTrue(MoreActivity.validatePostcode("N1 9GU"));
        assertTrue(MoreActivity.validatePostcode("SW1A1AA"));
        assertFalse(MoreActivity.validatePostcode(" N1 9GU"));
        assertFalse(MoreActivity.validatePostcode("12345"));

        // A worked split: "Flat 2, 10 Main St, Leeds LS1 4AP, UK" gives address "Flat 2", town "
        // 10 Main St", city " Leeds", postcode "LS1 4AP" and country " UK". Parts after a comma
        // keep their leading space.
        Map<String, String> two = MoreActivity.splitAddress("Flat 2, 10 Main St, Leeds LS1 4AP, UK");
        assertEquals("Flat 2", two.get("address"));
        assertEquals(" 10 Main St", two.get("town"));
        assertEquals(" Leeds", two.get("city"));
        assertEquals("LS1 4AP", two.get("postcode"));
        assertEquals(" UK", two.get("country"));

        // With only a postcode and a country, the address and city come back as empty strings
        // rather than missing.
        Map<String, String> bare = MoreActivity.splitAddress("N1 9GU, UK");
        assertEquals("", bare.get("address"));
        assertEquals("", bare.get("city"));
        assertEquals("N1 9GU", bare.get("postcode"));
    }
}
