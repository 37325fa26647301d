/*
 * Wraps the small_loading row that FeedListAdapter creates for view type 1000, and sets its
 * background once: gray_e8 on a light theme, dark_bg_color otherwise.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

final class SmallLoadingViewHolder extends RecyclerView.ViewHolder {
    public SmallLoadingViewHolder(View loadingView, Activity activity) {
        super(loadingView);
        if (ThemeSettings.isLightTheme(activity)) {
            loadingView.setBackgroundResource(R.color.gray_e8);
        } else {
            loadingView.setBackgroundResource(R.color.dark_bg_color);
        }
    }
}
