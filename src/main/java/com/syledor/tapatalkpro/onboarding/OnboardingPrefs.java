/*
 * Static store for onboarding progress. Chosen tags, categories, followees, the forum to enter and
 * the last step are written to one private SharedPreferences file, while interest tags live only
 * in a static list in memory. Each writer removes the old key and puts the new value only if it is
 * non-empty, so an empty input leaves the key absent, and the readers treat an absent key as
 * empty. Writes use apply, which saves in the background. clearPrefs wipes both the file and the
 * in-memory tags.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.DrawableRes;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class OnboardingPrefs {
    private static ArrayList<InterestTag> interestTags;

    public static SharedPreferences getPrefs() {
        // Every method here uses this one file, obtained through the application instance.
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.newonboarding.obhelper", Context.MODE_PRIVATE);
    }

    public static void saveSelectedTags(ArrayList<String> allTagIds) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("selected_tags")) {
            editor.remove("selected_tags");
        }
        // StringUtil.join makes one string of the ids; an empty result leaves the key removed.
        String ids = StringUtil.join(allTagIds);
        if (!StringUtil.isEmpty(ids)) {
            editor.putString("selected_tags", ids);
        }
        editor.apply();
    }

    public static String getSelectedTags() {
        SharedPreferences prefs = getPrefs();
        // An empty string means nothing was saved.
        return !prefs.contains("selected_tags") ? "" : prefs.getString("selected_tags", "");
    }

    public static void setInterestTags(ArrayList<InterestTag> tags) {
        // The list object is reused and refilled, so a caller holding it from getInterestTags sees
        // the new contents.
        if (interestTags == null) {
            interestTags = new ArrayList<>();
        } else {
            interestTags.clear();
        }
        interestTags.addAll(tags);
    }

    public static void saveFolloweeIds(ArrayList<UserBean> users) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("FOLLOWEE_IDS")) {
            editor.remove("FOLLOWEE_IDS");
        }
        if (!StringUtil.isEmpty(users)) {
            // Builds a comma-separated string of auids; for example, users with auids 5 and 9 give
            // "5,9".
            StringBuilder buider = new StringBuilder("");
            boolean first = true;
            Iterator<UserBean> i$ = users.iterator();
            while (i$.hasNext()) {
                UserBean user = (UserBean) i$.next();
                if (first) {
                    first = false;
                } else {
                    buider.append(",");
                }
                buider.append(user.getAuid());
            }
            editor.putString("FOLLOWEE_IDS", buider.toString());
        }
        editor.apply();
    }

    @DrawableRes
    public static int getBackgroundRes() {
        int bg_blur = R.drawable.welcome_fuzzy_bg4;
        SharedPreferences prefs = getPrefs();
        // A stored index of 0, 1 or 2 picks one of three backgrounds. Any other value, including
        // the -1 default when nothing is stored, picks the fourth.
        switch (prefs.getInt("ob_background_index", -1)) {
            case 0:
                return R.drawable.welcome_fuzzy_bg1;
            case 1:
                return R.drawable.welcome_fuzzy_bg2;
            case 2:
                return R.drawable.welcome_fuzzy_bg3;
            default:
                return bg_blur;
        }
    }

    public static void saveEnterForumId(int enterFid) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        if (prefs.contains("enter_fid")) {
            edit.remove("enter_fid");
        }
        // Zero means no forum, so the saved id is left cleared.
        if (enterFid != 0) {
            edit.putInt("enter_fid", enterFid);
        }
        edit.apply();
    }

    /** Records the onboarding step the user last moved on from. */
    public static void saveLastStep(Class<?> step) {
        getPrefs().edit().putString("last_step", step.getSimpleName()).apply();
    }

    public static ArrayList<InterestTag> getInterestTags() {
        // Null until setInterestTags is first called.
        return interestTags;
    }

    public static void saveSelectedCategories(ArrayList<String> selectedCategories) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("selected_categories")) {
            editor.remove("selected_categories");
        }
        String ids = StringUtil.join(selectedCategories);
        if (!StringUtil.isEmpty(ids)) {
            editor.putString("selected_categories", ids);
        }
        editor.apply();
    }

    // The class names are compared against the onboarding activities.
    public static boolean isOnboardingActivity(Class<?> cls) {
        String className = cls.getSimpleName();
        if (!className.equals(ObChooseActivity.class.getSimpleName())
                && !className.equals(ObForumListActivity.class.getSimpleName())
                && !className.equals(ObRecommendForumActivity.class.getSimpleName())) {
            // Matching is by simple name only, so any class with one of these four simple names
            // counts, whatever its package.
            return className.equals(ObSearchActivity.class.getSimpleName());
        }
        return true;
    }

    public static void clearPrefs() {
        getPrefs().edit().clear().apply();
        if (interestTags != null) {
            interestTags.clear();
        }
    }
}
