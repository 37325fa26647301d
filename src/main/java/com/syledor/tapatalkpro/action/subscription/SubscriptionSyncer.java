package com.syledor.tapatalkpro.action.subscription;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Tells the app server which topics a forum account subscribes to, so their pushes reach it.
 */
public final class SubscriptionSyncer {
    private Activity activity;
    private ForumStatus forumStatus;

    public SubscriptionSyncer(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final void syncSubscriptions(int tapatalkForumId, String forumUserId, ArrayList<String> topicIds, int type, String from) {
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.forumapp.example/api/user/subscription/sync");
        url += "&fid=" + tapatalkForumId + "&uid=" + forumUserId + "&type=" + type + "&from=" + from
                + "&tids=" + StringUtil.encode(StringUtil.join(topicIds));
        new HttpTask(activity).request(url, null);
    }
}
