/*
 * Drives the four-page walkthrough. Dragging fades the description text, the last page turns the
 * skip button into done and selects the last indicator dot, and the third and fourth pages draw
 * their PathView paths. drawn reads PathView's private path list by reflection to tell whether a
 * page has drawn. A second test returns from the walkthrough to the splash screen and requires the
 * sign-up dialog to show and first_run to be cleared.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eftimoff.androipathview.PathView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import syvito.aircharge.dialog.DataCaptureDialog;
import syvito.aircharge.splash.SplashActivity;
import syvito.aircharge.utils.PrefUtils;
import syvito.aircharge.walkthrough.WalkthroughFive;
import syvito.aircharge.walkthrough.WalkthroughFour;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class WalkthroughTest extends AppTestBase {

    @Test
    public void pagesFadeTheTextSwitchTheButtonAndDrawThePaths() throws Exception {
        ActivityController<WalkthroughActivity> controller = Robolectric.buildActivity(WalkthroughActivity.class).setup();
        WalkthroughActivity walkthrough = controller.get();
        ViewPager pager = walkthrough.findViewById(R.id.pager);
        TextView button = walkthrough.findViewById(R.id.text_done);
        TextView description = walkthrough.findViewById(R.id.walkthrough_text);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("skip", button.getText().toString());

        // With smoothScroll false the pager jumps straight to the page. Pages 2 and 3 each get an
        // idle period and then a wait until their path view is visible and has loaded paths.
        pager.setCurrentItem(1, false);
        assertEquals("Plug into our wireless charging receiver", description.getText().toString());
        pager.setCurrentItem(2, false);
        idleFor(200);
        waitFor(() -> drawn(WalkthroughFour.path));
        pager.setCurrentItem(3, false);
        idleFor(200);
        waitFor(() -> drawn(WalkthroughFive.path));
        assertEquals("done", button.getText().toString());
        android.view.ViewGroup dots = walkthrough.findViewById(R.id.indicator);
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(3).isSelected() && !dots.getChildAt(0).isSelected());

        pager.setCurrentItem(0, false);
        pager.beginFakeDrag();
        // A negative drag of a quarter page width moves a quarter of the way towards page 1. The
        // description's alpha must then be one half, within 0.05.
        pager.fakeDragBy(-pager.getWidth() * 0.25f);
        assertEquals(0.5f, description.getAlpha(), 0.05f);

        // After done the activity must be finishing and is then torn down. After ten seconds of
        // idle time the main looper must have no task left scheduled, so nothing the walkthrough
        // posted outlives it.
        walkthrough.findViewById(R.id.btn_done).performClick();
        assertTrue(walkthrough.isFinishing());
        controller.pause().stop().destroy();
        idleFor(10000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Whether the path view has loaded paths from its SVG and is shown.
     */
    private static boolean drawn(PathView path) {
        try {
            // The private paths field is read by reflection. If the field is missing or cannot be
            // read, the test fails through the AssertionError below.
            Field paths = PathView.class.getDeclaredField("paths");
            paths.setAccessible(true);
            return path.getVisibility() == View.VISIBLE && !((List<?>) paths.get(path)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void returningFromTheFirstWalkthroughAsksForSignUp() {
        // After an idle period the splash screen starts the walkthrough for a result. Delivering
        // RESULT_CANCELED back to the splash screen must show a DataCaptureDialog and leave
        // first_run reading false.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1200);
        Intent walkthrough = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(walkthrough, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DataCaptureDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PrefUtils.getInstance().getBooleanPrefDefaultTrue("first_run"));
    }
}
