package com.syledor.tools.analytics;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * Screen and event hits of the forum screens, with the forum's own tracking id. Like every
 * tracker of the app they go to the local log only.
 */
public class Analytics {

    public static void trackScreen(String screen, String trackingId) {
        TapatalkTracker.trackEvent("screen:" + screen, "ga", trackingId);
    }

    public static void trackForumScreen(TapatalkForum forum, String screen) {
        TapatalkTracker.trackEvent("forum screen:" + screen, "forum", forum.getId());
    }

    public static void trackEvent(String event, String trackingId) {
        TapatalkTracker.trackEvent(event, "ga", trackingId);
    }

    public static void trackForumEvent(TapatalkForum forum, String event) {
        TapatalkTracker.trackEvent(event, "forum", forum.getId());
    }

    public static void startEvent(String event) {
        TapatalkTracker.trackEvent(event + " start");
    }

    public static void endEvent(String event) {
        TapatalkTracker.trackEvent(event + " end");
    }
}
