package com.syledor.tapatalkpro.util;

import android.util.Log;

import com.syledor.tapatalkpro.bean.UserSession;

import java.util.Arrays;
import java.util.Map;

/**
 * The app's usage events. They are written to the device log only; nothing leaves the app.
 */
public class TapatalkTracker {
    private static final String TAG = "TapatalkTracker";
    private static final TapatalkTracker instance = new TapatalkTracker();

    /** Which trackers an event was meant for; all of them end in the same local log. */
    public enum TrackerType {
        ALL, Flurry
    }

    public static TapatalkTracker getInstance() {
        return instance;
    }

    private static void record(TrackerType type, String event, Object properties) {
        Log.d(TAG, type + " " + event + (properties == null ? "" : " " + properties));
    }

    public static void init() {
        record(TrackerType.ALL, "session", null);
    }

    public static void trackEvent(String event) {
        record(TrackerType.ALL, event, null);
    }

    public static void trackEvent(String event, TrackerType type) {
        record(type, event, null);
    }

    public static void trackEvent(String event, String value, TrackerType type) {
        record(type, event, value);
    }

    public static void trackEvent(String event, String key, Object value) {
        record(TrackerType.ALL, event, key + "=" + value);
    }

    public static void trackEvent(String event, String key, Object value, TrackerType type) {
        record(type, event, key + "=" + value);
    }

    /** An event with key/value pairs given one after the other. */
    public static void trackEvent(String event, String key, String[] pairs) {
        record(TrackerType.ALL, event, key + " " + Arrays.toString(pairs));
    }

    public static void trackEvent(String event, Map<?, ?> properties, TrackerType type) {
        record(type, event, properties);
    }

    public static void trackAction(Map<?, ?> properties, TrackerType type) {
        record(type, "action", properties);
    }

    public static void track(String event, Map<?, ?> properties, TrackerType type) {
        record(type, event, properties);
    }

    /** A tap on a feed card: its kind, place in the list and page, and what was tapped. */
    public static void track(String feedType, int position, int page, String target, TrackerType type) {
        record(type, "Feed Click", feedType + " position=" + position + " page=" + page + " " + target);
    }

    public static void trackCardClick(String cardType, int position, int page, String target, TrackerType type) {
        track(cardType, position, page, target, type);
    }

    public static void trackSocialSign(String network, boolean registered, TrackerType type) {
        record(type, "Social Sign", network + " registered=" + registered);
    }

    /** Records whether the app-account user is signed in. */
    public static void trackLogin(TrackerType type) {
        record(type, "Login Status", UserSession.getInstance().isLoggedIn());
    }

    /** Records the signed-in app-account user's id. */
    public static void trackUser(TrackerType type) {
        record(type, "User", UserSession.getInstance().getAuid());
    }

    public static void trackScreenView() {
        record(TrackerType.ALL, "Screen View", null);
    }
}
