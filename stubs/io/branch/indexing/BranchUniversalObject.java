/*
 * Stand-in for the io.branch link SDK, which does nothing without its link server. Links are
 * the app's own deep links, aircharge://<canonical identifier>?<custom metadata>, which the
 * manifest's intent filter opens.
 * showShareSheet sends the link with an ACTION_SEND chooser.
 */
package io.branch.indexing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.Map;

public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String canonicalIdentifier, title, description;
    private ContentMetadata metadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The image URL is dropped in this stub, unlike Branch, which stores it on the object.
     */
    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    /**
     * Unlike Branch, this stub ignores linkProperties and only calls onShareLinkDialogLaunched,
     * never reporting the chosen channel or shared link.
     */
    public void showShareSheet(Activity activity, LinkProperties linkProperties, ShareSheetStyle style,
                               Branch.BranchLinkShareListener listener) {
        Uri.Builder link = Uri.parse(Branch.SCHEME + "://" + canonicalIdentifier).buildUpon();
        for (Map.Entry<String, String> entry : metadata.getCustomMetadata().entrySet()) {
            link.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, description + " " + link.build());
        activity.startActivity(Intent.createChooser(send, style.getSharingTitle()));
        listener.onShareLinkDialogLaunched();
    }
}
