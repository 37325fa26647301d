/*
 * Holds the text and avatar views of a like row in ChatGalleryItemActivity, looked up once when
 * the holder is built.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class GalleryLikeHolder extends RecyclerView.ViewHolder {

    final ChatGalleryItemActivity activity;
    TextView likeText;
    RoundedImageView avatar;

    public GalleryLikeHolder(ChatGalleryItemActivity activity, View view) {
        super(view);
        this.activity = activity;
        this.likeText = (TextView) view.findViewById(R.id.like_text);
        this.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
    }
}
