/*
 * Holds the start label of a new-topic row and gives it a leading icon chosen for the current
 * theme.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

public final class NewTopicViewHolder extends RecyclerView.ViewHolder {
    public TextView startText;

    public NewTopicViewHolder(View itemView) {
        super(itemView);
        startText = (TextView) itemView.findViewById(R.id.start);
        Context context = itemView.getContext();
        // The light theme gets the regular drawable and any other theme the dark one; both
        // branches take the same steps on different resources.
        if (ThemeSettings.isLightTheme(context)) {
            Drawable profileTopicImg = context.getResources().getDrawable(R.drawable.newtopic);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size; a drawable with a 24 by 24 minimum gets bounds (0, 0, 24,
            // 24).
            profileTopicImg.setBounds(0, 0, profileTopicImg.getMinimumWidth(), profileTopicImg.getMinimumHeight());
            startText.setCompoundDrawables(profileTopicImg, null, null, null);
        } else {
            Drawable profileTopicDarkImg = context.getResources().getDrawable(R.drawable.newtopic_dark);
            profileTopicDarkImg.setBounds(0, 0, profileTopicDarkImg.getMinimumWidth(), profileTopicDarkImg.getMinimumHeight());
            startText.setCompoundDrawables(profileTopicDarkImg, null, null, null);
        }
    }
}
