/*
 * Caches the image and button of the feed's empty screen, both package-visible, so binding code
 * can set the picture and attach the button's action.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gcspublishing.beerforum.R;

public final class EmptyScreenViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    RelativeLayout button;

    public EmptyScreenViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.empty_screen_image);
        button = (RelativeLayout) itemView.findViewById(R.id.empty_screen_button);
    }
}
