/*
 * Stand-in for the io.branch link SDK, which does nothing without its link server. Links are
 * the app's own deep links, aircharge://<canonical identifier>?<custom metadata>, which the
 * manifest's intent filter opens.
 */
package io.branch.referral;

public class SharingHelper {
    public enum SHARE_WITH {
        FACEBOOK, EMAIL, TWITTER, FACEBOOK_MESSENGER, INSTAGRAM, MESSAGE
    }
}
