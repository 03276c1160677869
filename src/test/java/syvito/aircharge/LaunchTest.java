package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import syvito.aircharge.splash.SplashActivity;
import syvito.aircharge.utils.PrefUtils;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashCountsLocationsFromServerAndRegistersGuest() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> SplashActivity.count_text.getText().length() > 0 && PrefUtils.getInstance().getStringPref("USER_ID") != null);
        assertEquals("5 locations around the world", SplashActivity.count_text.getText().toString());
        assertNotNull(PrefUtils.getInstance().getStringPref("USER_ID"));
    }
}
