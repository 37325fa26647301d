/*
 * Builds the intent that launches PhotoSelectorActivity for a result, using the extra keys that
 * the activity and PhotoGridFragment read back. A single lazily created instance carries the count
 * and the default selection that are written into every intent.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * A helper to provide api to trigger PhotoSelectorActivity.
 */
public final class PhotoSelector {

    /**
     * Single choice
     */
    public static final int MODE_SINGLE = 0;
    /**
     * Multi choice
     */
    public static final int MODE_MULTI = 1;

    /**
     * Max image size key word, type:int
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";

    /**
     * Select Mode key word, type:int
     * @see {@link PhotoSelector#MODE_SINGLE} or {@link PhotoSelector#MODE_MULTI}
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";

    /**
     * Whether show camera in the photo list , type:boolean
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";

    /*
     * Whether videos are listed too, type:boolean
     */
    public static final String EXTRA_SHOW_VIDEO = "show_video";

    /**
     * Selected paths while calling PhotoSelectorActivity, type:ArrayList&lt;String&gt;
     */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PhotoSelector instance;

    private boolean showCamera = true; //True is show, otherwise not show

    /**
     * Passed as EXTRA_SELECT_COUNT; the activity falls back to the same 9 if the extra is missing.
     */
    private int maxSelectCount = 9; //Image select maximum, default is 9

    private int selectCountMode = 1; // Image select mode, default multi mode

    private ArrayList<String> defaultList;

    private PhotoSelector() {
    }

    private Intent createIntent(Context context, boolean requestVideo) {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        // The camera flag and the selection mode are fixed here, so every intent asks for single
        // selection with no camera tile.
        intent.putExtra(EXTRA_SHOW_CAMERA, false);
        intent.putExtra(EXTRA_SELECT_COUNT, maxSelectCount);
        intent.putExtra(EXTRA_SHOW_VIDEO, requestVideo);
        // Without a default list the extra is absent, and the activity keeps its empty selection.
        if (defaultList != null) {
            intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, defaultList);
        }
        intent.putExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        return intent;
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards.
     */
    public static PhotoSelector getInstance() {
        if (instance == null) {
            instance = new PhotoSelector();
        }
        return instance;
    }

    /**
     * The chosen image comes back to the activity's onActivityResult under the given requestCode.
     */
    public final void start(Activity activity, int requestCode, boolean requestVideo) {
        Intent intent = createIntent(activity, requestVideo);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void start(Fragment fragment, int requestCode, boolean requestVideo) {
        Intent intent = createIntent(fragment.getContext(), requestVideo);
        fragment.startActivityForResult(intent, requestCode);
    }
}
