/*
 * Turns Handler messages into topic-loading and list-refresh calls on a SubforumTopicFragment. The
 * activity and the fragment are held only through weak references, so queued messages do not keep
 * them in memory.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakActivityHandler extends Handler {
    private WeakReference<Activity> activityRef;
    private WeakReference<SubforumTopicFragment> fragmentRef;

    public WeakActivityHandler(Activity activity, SubforumTopicFragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activityRef != null && this.activityRef.get() != null && this.fragmentRef != null && this.fragmentRef.get() == null) {
        }

        SubforumTopicFragment fragment = this.fragmentRef.get();
        // The fragment may already have been garbage collected
        if (fragment == null) {
            return;
        }
        // Code 1 loads topics and code 2 loads sticky topics. Codes 3 and 4 clear loadStarted and
        // then update the list, with true and false respectively. Any other code is ignored.
        switch (msg.what) {
            case 1:
                fragment.loadTopics(false);
                return;
            case 2:
                fragment.loadStickyTopics(false);
                return;
            case 3:
                // The loadStarted flag is cleared before the list update runs.
                fragment.loadStarted = false;
                fragment.updateList(true);
                return;
            case 4:
                fragment.loadStarted = false;
                fragment.updateList(false);
                return;
            default:
                return;
        }
    }
}
