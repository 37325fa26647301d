/*
 * Caches the views of a liked-photo card. These include the poster's rounded avatar and name, the
 * photo, the time and chat room name labels, and the small dot images between them. The card also
 * holds a tag icon, a more-actions icon and a further icon. All fields are package-visible and
 * filled in the constructor. No text, images or listeners are set here, so the binding code
 * decides what each view shows.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

import pl.droidsonroids.gif.GifImageView;

public final class LikePhotoViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    TextView userName;
    /**
     * GifImageView extends ImageView and can play animated GIF drawables, so the same view serves
     * both still and animated photos.
     */
    GifImageView photo;
    ImageView point;
    ImageView timePoint;
    ImageView chatroomNamePoint;
    ImageView tagIcon;
    ImageView moreActionIcon;
    TextView time;
    TextView chatroomName;
    ImageView icon;
    public LikePhotoViewHolder(View itemView) {
        super(itemView);
        userIcon = (RoundedImageView) itemView.findViewById(R.id.feedcard_likephoto_view_usericon);
        userName = (TextView) itemView.findViewById(R.id.feedcard_likephoto_view_username);
        photo = (GifImageView) itemView.findViewById(R.id.feedcard_likephoto_view_photo);
        point = (ImageView) itemView.findViewById(R.id.feedcard_likephoto_view_point);
        timePoint = (ImageView) itemView.findViewById(R.id.feedcard_likephoto_view_time_point);
        chatroomNamePoint = (ImageView) itemView.findViewById(R.id.feedcard_likephoto_view_chatroomname_point);
        tagIcon = (ImageView) itemView.findViewById(R.id.feedcard_likephoto_view_tagicon);
        moreActionIcon = (ImageView) itemView.findViewById(R.id.feedcard_likephoto_view_moreaction_icon);
        time = (TextView) itemView.findViewById(R.id.feedcard_likephoto_view_time);
        chatroomName = (TextView) itemView.findViewById(R.id.feedcard_likephoto_view_chatroomname);
        icon = (ImageView) itemView.findViewById(R.id.feedcard_likephoto_view_icon);
    }
}
