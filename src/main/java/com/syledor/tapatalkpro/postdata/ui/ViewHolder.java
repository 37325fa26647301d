/*
 * Holds the avatar, name and divider views of one liker row, together with the adapter that
 * created it.
 */
package com.syledor.tapatalkpro.postdata.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of one liker row of LikeAndThankAdapter.
 */
final class ViewHolder {
    final LikeAndThankAdapter adapter;
    RoundedImageView userIcon;
    TextView userName;
    ImageView divider;

    ViewHolder(LikeAndThankAdapter adapter, byte unused) {
        this.adapter = adapter;
    }
}
