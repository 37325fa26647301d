/*
 * Sends push notification preferences for one forum account to the server as signed URLs, without
 * reading any reply. One method sends the whole settings set and one sends a single key and value.
 * openLink sends a settings URL built by ForumUrls.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumPushSettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.ForumUrls;
import com.syledor.tools.url.UrlBuilder;

public final class PushSettingsUpdater {
    private Activity activity;

    public PushSettingsUpdater(Activity act) {
        this.activity = act;
    }

    public final void updatePushSettings(int i, String uid, ForumPushSettings settings) {
        Activity act = this.activity;
        String fid = "" + i;
        String updateUrl = "https://search.forumhub.example/api/user/push_settings/update";
        String url = "";
        String partialUrl;
        // partialUrl and url take turns holding the growing URL, and each step extends the other's
        // latest value. Reordering or renaming a line here therefore drops parameters without any
        // error.
        if (act != null && fid != null && settings != null) {

            partialUrl = UrlBuilder.buildSignedUrl(act, updateUrl);
            url = partialUrl + "&fid=" + fid;

            url = url + "&uid=" + uid;
            partialUrl = url + "&all=" + settings.getAll();

            TapatalkForum f = new FollowChecker().getForum(act, fid);
            // The pm, sub, thank, quote, tag, newtopic and blog flags are sent only when
            // FollowChecker finds the forum and it is not a blog site. Otherwise only all and
            // blog_sub follow uid.
            if (f != null && f.getSiteType() != TapatalkForum.SITE_TYPE_BLOG) {
                url = partialUrl + "&pm=" + settings.getPm();
                url = url + "&sub=" + settings.getSub();
                url = url + "&thank=" + settings.getThank();
                url = url + "&quote=" + settings.getQuote();
                url = url + "&tag=" + settings.getTag();
                url = url + "&newtopic=" + settings.getNewTopic();
                partialUrl = url + "&blog=" + settings.getBlog();
            }
            url = partialUrl + "&blog_sub=" + settings.getBlogSub();

        }
        HttpTask task = new HttpTask(this.activity);
        // When the activity or settings is null, the URL stays empty and no request is sent.
        if (!StringUtil.isEmpty(url)) {
            task.request(url, null);
        }
    }

    public final void updatePushSetting(int i, String uid, String key, String value) {
        Activity act = this.activity;
        String fid = "" + i;
        String updateUrl = "https://search.forumhub.example/api/user/push_settings/update";

        String url = "";
        if (act != null && fid != null) {
            url = UrlBuilder.buildSignedUrl(act, updateUrl);
            url = url + "&fid=" + fid;
            url = url + "&uid=" + uid;
            // key and value are appended without encoding, so callers must pass text that is
            // already URL-safe.
            url = url + "&" + key + "=" + value;
        }

        HttpTask task = new HttpTask(activity);
        if (!StringUtil.isEmpty(url)) {
            task.request(url, null);
        }
    }

    /**
     * No response handler is given, so the outcome is not reported.
     */
    public final void openLink(String settingName, int value) {
        String strSettingUrl = ForumUrls.getSettingAddUrl(activity, settingName, value);
        ApiRequest.send(activity, strSettingUrl, null);
    }
}
