/*
 * Holds the views of one feed card and passes clicks back to FeedCardAdapter with the card's
 * current adapter position. Both constructors hand the item view to FeedCardAdapter.bindCardViews
 * and then set the point and more icons for the light or dark theme. Only the constructor that
 * takes an adapter stores it, in a WeakReference, so the holder does not keep the adapter alive. A
 * holder built with the other constructor ignores clicks.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

public final class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RelativeLayout cardLayout;
    CardView cardView;
    RoundedImageView userIcon;
    TextView username;
    ImageView avatarFrame;
    NewTitleTextView title;
    ShortContentView shortContent;
    RelativeLayout footer;
    TextView countText;
    ImageView moreIcon;
    ImageView pointIcon;
    ImageView likeIcon;
    ImageView shareIcon;
    ImageView pointIconAlt;
    TextView time;
    ImageView pointIconLeft;
    TextView replyCount;
    RelativeLayout moreArea;
    ImageView moreIconAlt;
    View divider;
    WeakReference<FeedCardAdapter> listener;

    public CardViewHolder(View view) {
        super(view);
        FeedCardAdapter.bindCardViews(view, this);
        // applyThemeIcons dereferences pointIconLeft, pointIcon, pointIconAlt, moreIcon and
        // moreIconAlt, so it must run after those fields are assigned.
        this.applyThemeIcons();
    }

    public CardViewHolder(View view, FeedCardAdapter adapter) {
        super(view);
        if(this.listener == null) {
            this.listener = new WeakReference<>(adapter);
        }

        FeedCardAdapter.bindCardViews(view, this);
        this.applyThemeIcons();
    }

    /**
     * Reads the theme from the application context: a light theme gives topic_point and
     * cardview_moreicon, a dark one gives their _dark variants. The alt icons test the inverted
     * condition but end with the same choice.
     */
    private void applyThemeIcons() {
        boolean light = ThemeSettings.isLightTheme(TapatalkApp.getInstance().getApplicationContext());
        ImageView icon = this.pointIconLeft;
        int resId;
        if(light) {
            resId = R.drawable.topic_point;
        } else {
            resId = R.drawable.topic_point_dark;
        }

        icon.setImageResource(resId);
        icon = this.pointIcon;
        if(light) {
            resId = R.drawable.topic_point;
        } else {
            resId = R.drawable.topic_point_dark;
        }

        icon.setImageResource(resId);
        icon = this.pointIconAlt;
        if(!light) {
            resId = R.drawable.topic_point_dark;
        } else {
            resId = R.drawable.topic_point;
        }

        icon.setImageResource(resId);
        icon = this.moreIcon;
        if(light) {
            resId = R.drawable.cardview_moreicon;
        } else {
            resId = R.drawable.cardview_moreicon_dark;
        }

        icon.setImageResource(resId);
        icon = this.moreIconAlt;
        if(!light) {
            resId = R.drawable.cardview_moreicon_dark;
        } else {
            resId = R.drawable.cardview_moreicon;
        }

        icon.setImageResource(resId);
    }

    @Override
    public final void onClick(View view) {
        if(this.listener != null && this.listener.get() != null) {
            // The position is read at click time rather than stored, so it stays right after rows
            // move; NO_POSITION, for example during removal, skips the callback.
            int position = this.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                this.listener.get().onClick(view, position);
            }
        }

    }
}
