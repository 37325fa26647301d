package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Changes the app account's interest tags on the server; replies are not read.
 */
public final class TagAction {
    private Context context;

    public TagAction(Context context) {
        this.context = context;
    }

    public final void unfollow(String tag) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/tag/unfollow");
        new HttpTask(context).request(UrlBuilder.appendPairs(url, new Object[]{"tag", tag}), null);
    }

    /** feed and push are 1 to show the tag in the feed or push it, 0 to turn that off. */
    public final void update(String tag, int feed, int push) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/tag/update");
        new HttpTask(context).request(UrlBuilder.appendPairs(url, new Object[]{"tag", tag, "feed", feed, "push", push}), null);
    }
}
