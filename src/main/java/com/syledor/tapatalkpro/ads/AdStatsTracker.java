/*
 * Sends one request per ad impression or click to the tracking address, built on a signed URL. No
 * handler is passed, so the reply is not used.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Reports ad impressions and clicks to the app server.
 */
public class AdStatsTracker {
    private static final String TRACK_URL = "https://apis.forumapp.example/api/ads/track";
    private Context context;

    public AdStatsTracker(Context context) {
        this.context = context;
    }

    /** subforumId may be null (the forum's lists as a whole). */
    public void trackImpression(int forumId, TkForumAd ad, String subforumId) {
        track("impression", forumId, ad, subforumId);
    }

    public void trackClick(int forumId, TkForumAd ad, String subforumId) {
        track("click", forumId, ad, subforumId);
    }

    private void track(String event, int forumId, TkForumAd ad, String subforumId) {
        // The ad's type, place and location are encoded, while subforumId is appended as given and
        // left out when null. Example: a click in forum 12 gives the signed URL followed by
        // "&event=click&fid=12&type=…&place=…&location=…".
        String url = UrlBuilder.buildSignedUrl(context, TRACK_URL) + "&event=" + event + "&fid=" + forumId
                + "&type=" + StringUtil.encode(ad.getType()) + "&place=" + StringUtil.encode(ad.getPlace())
                + "&location=" + StringUtil.encode(ad.getLocation())
                + (subforumId == null ? "" : "&sfid=" + subforumId);
        new HttpTask(context).request(url, null);
    }
}
