/*
 * Stand-in for the io.branch link SDK, which does nothing without its link server. Links are
 * the app's own deep links, aircharge://<canonical identifier>?<custom metadata>, which the
 * manifest's intent filter opens.
 * initSession gives the listener the opened link's query parameters, with "+clicked_branch_link"
 * true when the app was opened from such a link. A link is read once: the activity's intent is
 * marked as used, and later sessions for that intent report no clicked link.
 */
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    public static final String SCHEME = "aircharge";

    private static final String USED = "branch_used";

    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onShareLinkDialogDismissed();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);

        void onChannelSelected(String channelName);
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public boolean initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            boolean clicked = data != null && SCHEME.equals(data.getScheme())
                    && !activity.getIntent().getBooleanExtra(USED, false);
            params.put("+clicked_branch_link", clicked);
            if (clicked) {
                activity.getIntent().putExtra(USED, true);
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            listener.onInitFinished(null, new BranchError(e.getMessage()));
            return false;
        }
        listener.onInitFinished(params, null);
        return true;
    }
}
