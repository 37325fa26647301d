package com.syledor.tools;

import android.app.Activity;
import android.view.WindowManager;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Window handling shared by the onboarding and sign-in screens.
 */
public final class ActivityTools {

    private ActivityTools() {
    }

    /** The screen resizes for the soft keyboard instead of being covered by it. */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** The keyboard is put away while the sign-in runs. */
    public static void onSignInRequested(Activity activity) {
        StringUtil.hideSoftKeyboard(activity, activity.getCurrentFocus());
    }
}
