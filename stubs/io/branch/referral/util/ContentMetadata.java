/*
 * Stand-in for the io.branch link SDK, which does nothing without its link server. Links are
 * the app's own deep links, aircharge://<canonical identifier>?<custom metadata>, which the
 * manifest's intent filter opens.
 */
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentMetadata {
    final Map<String, String> customMetadata = new LinkedHashMap<>();

    public ContentMetadata addCustomMetadata(String key, String value) {
        customMetadata.put(key, value);
        return this;
    }

    public Map<String, String> getCustomMetadata() {
        return customMetadata;
    }
}
