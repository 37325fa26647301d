/*
 * Flips the subforum's local mute flag first, then fires a request whose result is not read, so
 * the shown state does not wait for the server. Topic muting sends the forum and topic ids and
 * changes no local state.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.ForumUrls;
import com.syledor.tools.url.UrlBuilder;

/**
 * Stops (or restarts) pushes for a subforum or a topic of a followed forum.
 */
public final class MuteAction {
    private Activity activity;

    public MuteAction(Activity activity) {
        this.activity = activity;
    }

    public final void muteSubforum(TapatalkForum forum, Subforum subforum) {
        // Set before the request, so the flag stays changed whatever the request returns.
        subforum.setMuteStatus(true);
        new HttpTask(activity).request(ForumUrls.getMuteSubforumUrl(activity, forum.getId(), subforum.getSubforumId()), null);
    }

    public final void unmuteSubforum(TapatalkForum forum, Subforum subforum) {
        subforum.setMuteStatus(false);
        new HttpTask(activity).request(ForumUrls.getUnmuteSubforumUrl(activity, forum.getId(), subforum.getSubforumId()), null);
    }

    public final void muteTopic(TapatalkForum forum, String topicId) {
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.forumapp.example/api/user/mute_topic");
        new HttpTask(activity).request(url + "&fid=" + forum.getId() + "&tid=" + topicId, null);
    }
}
