/*
 * Receives recommended people after forums were picked on the recommend forum screen and moves
 * onboarding forward. The activity, the forum list and the dialog are held weakly, so a result
 * that arrives after the screen is gone or finishing is dropped. An empty result ends onboarding
 * with the forum list; otherwise the loading dialog is closed and the recommend people screen
 * opens.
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

final class RecommendForumCallback implements RecommendPeopleListener {
    WeakReference<ObRecommendForumActivity> activityRef;
    WeakReference<ArrayList<TapatalkForum>> listRef;
    WeakReference<LoadingDialog> signInRef;

    public RecommendForumCallback(ObRecommendForumActivity activity, ArrayList<TapatalkForum> list, LoadingDialog dialog) {
        this.activityRef = new WeakReference<>(activity);
        this.listRef = new WeakReference<>(list);
        this.signInRef = new WeakReference<>(dialog);
    }

    @Override
    public final void onRecommendPeopleLoaded(LinkedHashMap<String, ArrayList<UserBean>> linkedHashMap) {
        if (this.activityRef != null) {
            ObRecommendForumActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ArrayList<TapatalkForum> list = this.listRef == null ? null : this.listRef.get();
                if (StringUtil.isEmpty(linkedHashMap)) {
                    TapatalkIdSignHelper.finishOnboarding(activity, null, list, null);
                    return;
                }
                // The dialog is dismissed only on this path, and only if it can still be reached.
                if (!(this.signInRef == null || this.signInRef.get() == null)) {
                    ((LoadingDialog) this.signInRef.get()).dismiss();
                }
                Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
                // CHANNEL_SITES tells the next screen this path came from forum picks; unlike the
                // tag path, no interest tags are sent.
                intent.putExtra("channel", "CHANNEL_SITES");
                intent.putExtra("following_forums", list);
                intent.putExtra("recommend_people", linkedHashMap);
                activity.startActivity(intent);
            }
        }
    }
}
