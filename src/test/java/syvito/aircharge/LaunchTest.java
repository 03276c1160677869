/*
 * Drives SplashActivity launches against the test server and shared preferences. The first launch
 * counts server locations, registers a guest and opens the walkthrough. Stored locations are
 * counted at once, and a failed download shows an error dialog. A wireless charger opens the
 * charging screen. A later launch, with first_run false, asks once for sign-up and stores the full
 * user. When both requests fail during sign-up, no loader dialog may stay visible. Delays are
 * passed with idleFor, so the timed navigation runs.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.dialog.DataCaptureDialog;
import syvito.aircharge.ripple.RippleBackground;
import syvito.aircharge.splash.SplashActivity;
import syvito.aircharge.utils.PrefUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Collections;

import io.realm.Realm;

public class LaunchTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchCountsServerLocationsRegistersGuestAndOpensWalkthrough() throws Exception {
        SplashActivity splash = launch();
        TextView count = splash.findViewById(R.id.count_text);
        // Both the location count and the guest user id come from server calls, so the test
        // proceeds only after both are present.
        waitFor(() -> count.getText().length() > 0 && PrefUtils.getInstance().getStringPref("USER_ID") != null);
        // The first dialog shown is the loading dialog with the ripple view, and it must be hidden
        // by the time both calls have finished.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading.findViewById(R.id.black_ripple) instanceof RippleBackground);
        assertFalse(loading.isShowing());
        assertEquals("5 locations around the world", count.getText().toString());
        // A guest registration alone does not mark the account as stored, though the server
        // already knows the guest id.
        assertFalse(PrefUtils.getInstance().getBooleanPref("IS_ACCOUNT_STORED"));
        assertTrue(server.getUsers().containsKey(PrefUtils.getInstance().getStringPref("USER_ID")));

        // After 1200 ms the splash has started the walkthrough, and about 600 ms later the
        // floating menu is visible.
        idleFor(1200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
        idleFor(600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.floating_menu_layout).getVisibility());

        splash.findViewById(R.id.btn_question).performClick();
        assertEquals(WalkthroughActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLocationsAreCountedWithoutWaitingForTheServer() throws Exception {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(Collections.singletonList(
                new AirchargeLocation(9, 1, "Kept", "Here", 51.5, -0.1, 0, "Qi", null))));
        TextView count = launch().findViewById(R.id.count_text);
        // Read straight after launch without waiting, so the count from Realm must be set
        // synchronously during startup.
        assertEquals("1 locations around the world", count.getText().toString());
    }

    @Test
    public void failedDownloadShowsErrorDialog() throws Exception {
        withServerDown(() -> {
            launch();
            waitFor(() -> latestDialogText().startsWith("Error: "));
        });
    }

    @Test
    public void onWirelessChargerTheChargingScreenOpens() throws Exception {
        // Battery at 80 percent on a wireless charger, with no other state, sends the launch to
        // WirelessChargeActivity.
        setBattery(80, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        SplashActivity splash = launch();
        idleFor(1200);
        assertEquals(WirelessChargeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchAsksOnceForSignUpAndStoresTheFullUser() throws Exception {
        PrefUtils.getInstance().putBooleanPref("first_run", false);
        SplashActivity splash = launch();
        waitFor(() -> PrefUtils.getInstance().getStringPref("USER_ID") != null);
        idleFor(1200);
        DataCaptureDialog dialog = (DataCaptureDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The sign-up dialog shows only after the guest id exists, and showing it sets
        // HAS_BEEN_SHOWN_OFFERS.
        assertTrue(PrefUtils.getInstance().getBooleanPref("HAS_BEEN_SHOWN_OFFERS"));
        signUp(dialog, "Ann", "ann@example.com");
        waitFor(() -> PrefUtils.getInstance().getBooleanPref("IS_ACCOUNT_STORED"));
        assertEquals("ann@example.com", PrefUtils.getInstance().getStringPref("USER_EMAIL"));
        assertEquals("Ann", PrefUtils.getInstance().getStringPref("USER_NAME"));
        assertEquals("ann@example.com", server.getUsers().get(PrefUtils.getInstance().getStringPref("USER_ID")).get("email").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Records the dialog count, so the second launch below can be shown to open no further
        // sign-up dialog.
        int shown = ShadowDialog.getShownDialogs().size();

        Activity again = launch();
        idleFor(1800);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.floating_menu_layout).getVisibility());
    }

    @Test
    public void aSignUpWhileTheLocationsLoadLeavesNoLoaderWhenBothFail() throws Exception {
        PrefUtils.getInstance().putBooleanPref("first_run", false);
        URI api = URI.create(app.getString(R.string.api_url));
        withServerDown(() -> {
            // Takes the connections but never answers, until it closes.
            try (ServerSocket silent = new ServerSocket(api.getPort(), 50, InetAddress.getByName(api.getHost()))) {
                // The silent socket holds both the location download and the sign-up request open
                // until it closes at the end of this block, which makes both fail together.
                launch();
                idleFor(1200);
                signUp((DataCaptureDialog) ShadowDialog.getLatestDialog(), "Ann", "ann@example.com");
            }
            // Passes only when no visible dialog contains the loader ripple and an error dialog
            // with the generic message has been shown.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.black_ripple) != null)
                    && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.desc_text) != null
                    && ((TextView) d.findViewById(R.id.desc_text)).getText().toString().equals("There was a problem, please try again")));
        });
        assertFalse(PrefUtils.getInstance().getBooleanPref("IS_ACCOUNT_STORED"));
    }

    /**
     * Fills the name and email fields and presses submit, as a user would.
     */
    static void signUp(DataCaptureDialog dialog, String name, String email) {
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_email)).setText(email);
        dialog.findViewById(R.id.btn_submit).performClick();
    }
}
