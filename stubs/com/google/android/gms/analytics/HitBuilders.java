/*
 * Stand-in for Google Play services (com.google.android.gms): its client libraries drive the
 * Google Play services app, which is not on this machine. Only what the app calls is here.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
