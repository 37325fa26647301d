/*
 * Receives recommended people for the forums chosen on the forum list screen and moves onboarding
 * on. All three inputs are held through weak references, so a pending load does not keep the
 * screen alive. A result that arrives after the screen is gone or finishing is dropped. An empty
 * result ends onboarding with the followed forums; otherwise the loading dialog is closed and the
 * recommend people screen opens with tags, forums and people.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;

import com.syledor.tapatalkpro.action.RecommendPeopleListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class ForumListPeopleCallback implements RecommendPeopleListener {
    WeakReference<ObForumListActivity> activityRef;
    WeakReference<ArrayList<TapatalkForum>> listRef;
    WeakReference<LoadingDialog> signInRef;

    public ForumListPeopleCallback(ObForumListActivity activity, ArrayList<TapatalkForum> list, LoadingDialog dialog) {
        this.activityRef = new WeakReference<>(activity);
        this.listRef = new WeakReference<>(list);
        this.signInRef = new WeakReference<>(dialog);
    }

    @Override
    public final void onRecommendPeopleLoaded(LinkedHashMap<String, ArrayList<UserBean>> linkedHashMap) {
        if (this.activityRef != null) {
            ObForumListActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The forum list may already be collected; null is then passed on.
                ArrayList<TapatalkForum> list = this.listRef == null ? null : this.listRef.get();
                if (StringUtil.isEmpty(linkedHashMap)) {
                    TapatalkIdSignHelper.finishOnboarding(activity, null, list, null);
                    return;
                }
                if (!(this.signInRef == null || this.signInRef.get() == null)) {
                    ((LoadingDialog) this.signInRef.get()).dismiss();
                }
                Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
                // The channel extra tells the next screen which path led there; this path sends
                // CHANNEL_TAGS together with the chosen interest tags.
                intent.putExtra("interest_tags", activity.interestTags);
                intent.putExtra("channel", "CHANNEL_TAGS");
                intent.putExtra("following_forums", list);
                intent.putExtra("recommend_people", linkedHashMap);
                activity.startActivity(intent);
            }
        }
    }
}
