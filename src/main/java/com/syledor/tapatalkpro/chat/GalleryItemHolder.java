/*
 * Caches the views of one full gallery entry in ChatGalleryItemActivity, covering the poster
 * header, the photo and the share and like controls, so that binding code can reach them without
 * repeated lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class GalleryItemHolder extends RecyclerView.ViewHolder {

    final ChatGalleryItemActivity activity;
    RoundedImageView avatar;
    TextView name;
    ImageView followIcon;
    TextView time;
    ImageView photo;
    View shareRegion;
    ImageView shareIcon;
    View likeRegion;
    ImageView likeIcon;
    TextView likeText;

    /**
     * Every view is looked up once, when the holder is built. A missing id leaves that field null,
     * and a view of a different type makes the cast throw. The fields are not final, so binding
     * code may reassign them.
     */
    public GalleryItemHolder(ChatGalleryItemActivity activity, View view) {
        super(view);
        this.activity = activity;
        this.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
        this.name = (TextView) view.findViewById(R.id.name);
        this.followIcon = (ImageView) view.findViewById(R.id.follow);
        this.time = (TextView) view.findViewById(R.id.time);
        this.photo = (ImageView) view.findViewById(R.id.photo);
        this.shareRegion = view.findViewById(R.id.share_region);
        this.shareIcon = (ImageView) view.findViewById(R.id.share_icon);
        this.likeRegion = view.findViewById(R.id.like_region);
        this.likeIcon = (ImageView) view.findViewById(R.id.like_icon);
        this.likeText = (TextView) view.findViewById(R.id.like_text);
    }
}
