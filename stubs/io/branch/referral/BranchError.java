/*
 * Stand-in for the io.branch link SDK, which does nothing without its link server. Links are
 * the app's own deep links, aircharge://<canonical identifier>?<custom metadata>, which the
 * manifest's intent filter opens.
 */
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
