package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets up the up button of a forum page shown outside SlidingMenuActivity, and redraws its
 * options after the page changes.
 */
public final class SlidingMenuHelper {

    public static void setup(Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static void update(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
