package com.syledor.tapatalkpro.onboarding;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.sso.SsoManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers that send the followed and onboarding forums to the subscribe call and start SSO
 * for the onboarding forums that qualify.
 */
public final class OnboardingHelper {
    public static String FEED_EMAIL_MATCH_USER = "feed_email_match_user";

    public static void subscribeForums(Context context) {
        ArrayList<TapatalkForum> list = new FollowChecker().getFollowedForums(context);
        OnboardingAccountHelper.getInstance();
        // Onboarding forums go in at index 0, ahead of the already followed ones, so their ids lead
        // the data sent.
        list.addAll(0, OnboardingAccountHelper.getFollowedForums(context));
        // Nothing is sent when neither source has a forum.
        if (list.size() != 0) {
            String data = StringUtil.getForumIds(list);
            String url = UrlBuilder.buildSignedUrl(context, "https://sso.example/api/onboarding/subscribe");
            // The ids go in the data parameter when there are any; the request is sent in the
            // background and its reply is not read.
            if (!StringUtil.isEmpty(data)) {
                url = url + "&data=" + data;
            }
            ApiRequest.send(context, url, null);
        }
    }

    public static void autoSsoFollowedForums(Context context) {
        OnboardingAccountHelper.getInstance();
        ArrayList forums = OnboardingAccountHelper.getFollowedForums(context);
        // With no onboarding forums no SSO service is started.
        if (forums.size() != 0) {
            SsoManager instance = SsoManager.getInstance();
            new FollowChecker();
            Iterator it = forums.iterator();
            while (it.hasNext()) {
                TapatalkForum tapatalkForum = (TapatalkForum) it.next();
                // The follow status is refreshed before shouldAutoSso reads it, so the decision
                // uses the state just checked.
                FollowChecker.saveFollowedForum(tapatalkForum);
                if (tapatalkForum.getForumFollowStatus().shouldAutoSso(true)) {
                    // Each qualifying forum starts its own SSO launch, one per forum in list
                    // order.
                    instance.launchSsoService(context, tapatalkForum, false, true);
                }
            }
        }
    }
}
