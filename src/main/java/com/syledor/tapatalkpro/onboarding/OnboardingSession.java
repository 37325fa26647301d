package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the onboarding screens that are open, so that they can all be closed once the user is
 * signed in and taken on.
 */
public final class OnboardingSession {
    private static OnboardingSession instance;
    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized OnboardingSession getInstance() {
        if (instance == null) {
            instance = new OnboardingSession();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public void finishActivities() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
