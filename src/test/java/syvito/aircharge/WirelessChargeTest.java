/*
 * Checks that WirelessChargeActivity stays open while the battery reports wireless charging. Once
 * the plugged state drops to 0 and the screen is resumed, it starts SplashActivity and finishes.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import syvito.aircharge.splash.SplashActivity;

public class WirelessChargeTest extends AppTestBase {

    @Test
    public void staysWhileOnTheChargerAndReturnsToSplashWhenLifted() {
        setBattery(80, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        ActivityController<WirelessChargeActivity> controller = Robolectric.buildActivity(WirelessChargeActivity.class).setup();
        assertFalse(controller.get().isFinishing());

        setBattery(80, 0);
        // The plugged state is read again on resume, so a pause and resume after changing it is
        // enough to trigger the return to splash.
        controller.pause().resume();
        assertEquals(SplashActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
