/*
 * Checks behaviour that the screen activities share. The floating actions menu leads from one
 * screen to the next, the dark or light look is chosen from the battery level, and each screen
 * sends a screen-view hit and start and stop reports to analytics. tapMenu expands a screen's
 * menu, taps one button, requires the current activity to be finishing and returns the class of
 * the activity it started.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import syvito.aircharge.floatingmenu.FloatingActionsMenu;
import syvito.aircharge.map.MapActivity;
import syvito.aircharge.splash.SplashActivity;

/**
 * What every screen shares: the floating menu, the battery look and the analytics reports.
 */
public class ScreensTest extends AppTestBase {

    private static Class<?> tapMenu(Activity screen, int button) {
        FloatingActionsMenu menu = screen.findViewById(R.id.multiple_actions);
        // The menu's last child is taken as the toggle that expands it, and the chosen button must
        // be visible once the menu is expanded.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(button).getVisibility());
        menu.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        try {
            // The started intent names its component only by class name, so the name is loaded
            // back into a Class for comparison. A class that cannot be found fails the test as an
            // AssertionError.
            return Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFloatingMenuLeadsFromScreenToScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FloatingActionsMenu menu = splash.findViewById(R.id.multiple_actions);
        // The store button is hidden on the splash screen. The tour therefore goes splash, map,
        // store, more and back to splash, with each step checked by tapMenu.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_store).getVisibility());
        assertEquals(MapActivity.class, tapMenu(splash, R.id.btn_locations));
        assertEquals(StoreActivity.class, tapMenu(Robolectric.buildActivity(MapActivity.class).setup().get(), R.id.btn_store));
        assertEquals(MoreActivity.class, tapMenu(Robolectric.buildActivity(StoreActivity.class).setup().get(), R.id.btn_more));
        assertEquals(SplashActivity.class, tapMenu(Robolectric.buildActivity(MoreActivity.class).setup().get(), R.id.btn_home));
    }

    @Test
    public void atALowBatteryTheScreensTurnDarkAndLightAgainOnResume() {
        // A level of 25 gives the dark look and 26 gives the light one, so the switch lies between
        // those two levels. A plugged value of 0 means the device is running on battery.
        setBattery(25, 0);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        TextView title = splash.findViewById(R.id.tag_title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(R.drawable.black_back_gradient, shadowOf(splash.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.black_ripple).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.white_ripple).getVisibility());
        assertEquals(3, ((android.view.ViewGroup) splash.findViewById(R.id.black_ripple)).getChildCount());

        setBattery(26, 0);
        // The look is chosen again on resume, so a pause and resume after the level change is
        // enough, and the same title view is checked again.
        controller.pause().resume();
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(R.drawable.white_back_gradient, shadowOf(splash.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.white_ripple).getVisibility());
    }

    @Test
    public void eachScreenReportsItsNameAndItsStartAndStop() {
        Object[][] screens = {{MapActivity.class, R.string.map_activity}, {StoreActivity.class, R.string.store_activity},
                {MoreActivity.class, R.string.more_activity}, {WirelessChargeActivity.class, R.string.wireless_charge_activity}};
        // Wireless charging is set before the loop because WirelessChargeActivity is one of the
        // screens it starts.
        setBattery(80, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
            String name = app.getString((Integer) screen[1]);
            // Setup alone must produce a screenview hit whose screen name (&cd) is the screen's
            // string resource. Stopping must then leave both a start and a stop report named by
            // the activity's simple class name.
            assertTrue(name, AirchargeController.getInstance().getDefaultTracker().getHits().stream()
                    .anyMatch(hit -> name.equals(hit.get("&cd")) && "screenview".equals(hit.get("&t"))));
            controller.stop();
            String simpleName = ((Class<?>) screen[0]).getSimpleName();
            assertTrue(GoogleAnalytics.getInstance(app).getReports().containsAll(
                    java.util.Arrays.asList("start " + simpleName, "stop " + simpleName)));
        }
    }
}
