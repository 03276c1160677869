/*
 * Opens StoreActivity and calls its WebView client by hand. A loading dialog shows while the shop
 * URL loads and closes on onPageFinished, and a received error is shown in a dialog as Error:
 * followed by the description.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StoreTest extends AppTestBase {

    @Test
    public void theStorePageLoadsBehindALoadingDialogAndAnErrorIsShown() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        WebView web = store.findViewById(R.id.web_view);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("https://www.store.example/shop/", shadowOf(web).getLastLoadedUrl());

        // The client callbacks are called directly, so page finish and error happen without any
        // real page load.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.store.example/shop/");
        assertFalse(loading.isShowing());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.store.example/shop/");
        assertEquals("Error: net::ERR_NAME_NOT_RESOLVED", latestDialogText());
    }
}
