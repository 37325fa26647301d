package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

/**
 * Applies the light or dark theme chosen in the settings: the activity theme and the
 * resource, colour and background of each view that differ between the two.
 */
public class ThemeUtil {

    /** The light resource in the light theme, else the dark one. */
    public static int getDrawableId(Context context, int lightResId, int darkResId) {
        return ThemeSettings.isLightTheme(context) ? lightResId : darkResId;
    }

    /** Must run before the activity's super.onCreate. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(getDrawableId(activity, R.style.ForumTheme, R.style.ForumTheme_Dark));
    }

    public static void applyActionBarTheme(AppCompatActivity activity, boolean homeAsUp) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getBackgroundDrawable(activity));
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        }
    }

    public static void applyFabColor(Context context, View fab) {
        fab.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_12b5d9));
    }

    public static void applyTextStyle(Context context, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context,
                getDrawableId(context, R.color.text_black, R.color.text_white)));
    }

    public static Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context,
                getDrawableId(context, R.color.all_white, R.color.dark_bg_color)));
    }

    public static Drawable getButtonBackground(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.text_blue_14B6DA));
    }

    public static Drawable getDisabledBackground(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context,
                getDrawableId(context, R.color.grey_cccc, R.color.follow_disable_dark)));
    }

    /** The colours of the pull-to-refresh spinner. */
    public static int[] getRefreshColors() {
        return new int[]{R.color.blue_12b5d9, R.color.text_gray_99};
    }
}
