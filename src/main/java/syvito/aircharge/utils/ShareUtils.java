/*
 * Opens a share sheet for an offer and creates a Branch deep link to it. The offer's id, title and
 * image go into a BranchUniversalObject, the link gets fixed analytics tags and control
 * parameters, and the sheet style sets labels, icons and preferred channels. The listener
 * callbacks are empty, so nothing is done with the result of a share.
 */
package syvito.aircharge.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import syvito.aircharge.data.OfferDetails;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

public class ShareUtils {

    public static void shareDeepLink(Context context, OfferDetails offer) {
        ContentMetadata contentMetadata = new ContentMetadata();
        // The id is stored as a string under offer_id so it travels in the link's metadata.
        contentMetadata.addCustomMetadata("offer_id", String.valueOf(offer.getId()));
        // An id of 42 gives the canonical identifier offer/42; the title serves as both title and
        // description, and both indexing modes are public.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("offer/" + offer.getId())
                .setTitle(offer.getTitle())
                .setContentDescription(offer.getTitle())
                .setContentImageUrl(offer.getImage())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(contentMetadata);
        // Feature, campaign and stage label the link in Branch analytics; the $-prefixed entries
        // are Branch control parameters, not offer data.
        LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing")
                .setCampaign("app deep link")
                .setStage("offer")
                .addControlParameter("$ios_deepview", "branch_default")
                .addControlParameter("$desktop_url", "http://www.vendor.example/");


        // The copy and more-options entries get system menu icons, and the preferred channels are
        // added in the order listed.
        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(context, "", "")
                .setCopyUrlStyle(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_send), "Copy", "Added to clipboard")
                .setMoreOptionStyle(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search), "Show more")
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK_MESSENGER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.INSTAGRAM)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .setAsFullWidthStyle(true)
                .setSharingTitle("Share With");

        // The context must be an Activity; any other context throws ClassCastException at this
        // cast.
        buo.showShareSheet((Activity) context, linkProperties, shareSheetStyle, new Branch.BranchLinkShareListener() {
            @Override
            public void onShareLinkDialogLaunched() {}
            @Override
            public void onShareLinkDialogDismissed() {}
            @Override
            public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {}
            @Override
            public void onChannelSelected(String channelName) {}
        });
    }

}
