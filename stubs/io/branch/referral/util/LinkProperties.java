/*
 * Stand-in for the io.branch link SDK, which does nothing without its link server. Links are
 * the app's own deep links, aircharge://<canonical identifier>?<custom metadata>, which the
 * manifest's intent filter opens.
 */
package io.branch.referral.util;

/**
 * Link analytics and fallbacks live on the link server; the app's own links carry none of them.
 */
public class LinkProperties {
    public LinkProperties setFeature(String feature) {
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        return this;
    }

    public LinkProperties setStage(String stage) {
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        return this;
    }
}
