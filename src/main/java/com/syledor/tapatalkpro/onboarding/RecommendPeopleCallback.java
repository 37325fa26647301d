/*
 * Passes loaded recommended people to ObRecommendPeopleActivity.showPeople, holding the screen
 * weakly so that a late result for a gone or finishing screen is dropped.
 */
package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.action.RecommendPeopleListener;
import com.syledor.tapatalkpro.bean.UserBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class RecommendPeopleCallback implements RecommendPeopleListener {
    WeakReference<ObRecommendPeopleActivity> activityRef;

    public RecommendPeopleCallback(ObRecommendPeopleActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onRecommendPeopleLoaded(LinkedHashMap<String, ArrayList<UserBean>> linkedHashMap) {
        if (this.activityRef != null) {
            ObRecommendPeopleActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Unlike the other two callbacks, this one does not check for an empty result; the
                // map goes straight to showPeople.
                activity.showPeople(linkedHashMap);
            }
        }
    }
}
