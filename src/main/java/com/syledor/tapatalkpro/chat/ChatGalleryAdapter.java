/*
 * Binds the gallery screen's mixed item list, read live from the activity's items field, to three
 * RecyclerView row kinds: a header card for the photo message, a loading row, and one row per user
 * who liked the photo. The row kind comes from each item's class, and onCreateViewHolder and
 * onBindViewHolder must agree on the same 0, 1 and 2 codes. Each bound header wires click
 * listeners that hold this adapter, so they can reach and change shared activity state such as
 * following, liked and items.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.imagedownload.ImageDownloader;

final class ChatGalleryAdapter extends RecyclerView.Adapter {

    final ChatGalleryItemActivity activity;

    ChatGalleryAdapter(ChatGalleryItemActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads straight from the activity's list, so any change to that list must be followed by a
     * notify call before the next layout.
     */
    private Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public final int getItemCount() {
        return activity.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // BMessage maps to 0 (header) and String to 1 (the loading marker). Anything else maps to
        // 2, which the bind step casts to UserBean.
        return getItem(position) instanceof BMessage ? 0 : getItem(position) instanceof String ? 1 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            final BMessage message = (BMessage) getItem(position);
            final GalleryItemHolder h = (GalleryItemHolder) holder;
            // The follow tag is shown only when the activity asks for it, but its click listener
            // is set either way.
            if (activity.showFollow) {
                h.followIcon.setVisibility(View.VISIBLE);
                h.followIcon.setImageResource(activity.following ? R.drawable.feedcard_blue_followtag
                        : R.drawable.cardview_followicon);
            } else
                h.followIcon.setVisibility(View.GONE);
            h.followIcon.setOnClickListener(new FollowClickListener(this, h, message));
            String avatar = message.getSender().getPictureThumbnail();
            ImageLoaderUtil.loadImage(activity, avatar, h.avatar, activity.lightTheme ? R.drawable.default_avatar
                    : R.drawable.default_avatar_dark);
            h.name.setText(ChatManager.getInstance().getSenderDisplayName(message));
            // Message dates are in milliseconds, and dividing by 1000 gives the seconds the
            // formatters take, e.g. 1500000000000 ms becomes 1500000000.
            String time = DateFormatSettings.useAbsoluteDate(activity.context) ? StringUtil.formatAbsoluteTime(activity.context,
                    (int) (message.getDate().getTime() / 1000)) : StringUtil.formatRelativeTime(activity.context, (int) (message.getDate()
                            .getTime() / 1000));
            h.time.setText(time);
            String localPath;
            if (!StringUtil.isEmpty(message.getText())) {
                String[] path = message.getText().split(",");
                if (path[0] != null && path[0].startsWith("http"))
                    localPath = path[0];
                else
                    localPath = "";
            } else
                localPath = "file:///" + message.getResourcesPath();
            // A message stored without a thumbnail gets the chosen path as its thumbnail.
            // ImageLoadListener then sees the two as equal and starts no second load.
            if (StringUtil.isEmpty(message.getImageThumbnail()))
                message.setImageThumbnail(localPath);
            activity.setScrollImage(h.photo, message.getImageThumbnail());
            // The thumbnail loads first, and ImageLoadListener swaps in a GIF or the full image at
            // localPath once it arrives.
            ImageDownloader.getInstance().displayImage(message.getImageThumbnail(), h.photo, activity.imageOptions,
                    new ImageLoadListener(this, h, message, localPath));
            h.photo.setOnClickListener(new GalleryClickListener(this, localPath, message));
            h.shareIcon.setImageResource(activity.lightTheme ? R.drawable.share : R.drawable.share_dark);
            if (activity.liked)
                h.likeIcon.setImageResource(R.drawable.liked);
            else
                h.likeIcon.setImageResource(activity.lightTheme ? R.drawable.like : R.drawable.like_dark);
            // With no likes the label is a grey plain word; otherwise it is blue with a count.
            if (StringUtil.isEmpty(message.getLikeList())) {
                h.likeText.setText(activity.getString(R.string.uppercase_like));
                h.likeText.setTextColor(Color.parseColor("#a8a8a8"));
            } else {
                h.likeText.setTextColor(activity.getResources().getColor(R.color.text_blue_14B6DA));
                String[] likelist = message.getLikeList().split(",");
                int likeNumber = 0;
                // A leading comma leaves an empty first entry, which is not counted: ",5,7" splits
                // to "", "5", "7" and counts 2, the same as "5,7".
                if (likelist.length != 0) {
                    if (StringUtil.isEmpty(likelist[0]))
                        likeNumber = likelist.length - 1;
                    else
                        likeNumber = likelist.length;
                }
                h.likeText.setText(likeNumber + " " + activity.getResources().getString(R.string.uppercase_like));
            }
            h.likeRegion.setOnClickListener(new LikeClickListener(this, message, h));
            h.shareRegion.setOnClickListener(new SaveClickListener(this, message, localPath));
            h.name.setOnClickListener(new SenderClickListener(this, message));
        } else if (getItemViewType(position) == 2) {
            // Type 2 items are users who liked the photo, shown as an orange name followed by the
            // like text.
            UserBean user = (UserBean) getItem(position);
            GalleryLikeHolder h = (GalleryLikeHolder) holder;
            h.likeText.setText(Html.fromHtml("<font color = \"#f1642c\">" + user.getTapaUsername() + "</font>"
                    + " " + activity.getString(R.string.like_photo)));
            ImageLoaderUtil.loadImage(activity, user.getTapaAvatarUrl(), h.avatar, activity.lightTheme ? R.drawable.default_avatar
                    : R.drawable.default_avatar_dark);
            h.itemView.setOnClickListener(new LikerClickListener(this, user));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The loading row is built in code with no layout file, full width and only as tall as its
        // content.
        if (viewType == 0) {
            View v = activity.getLayoutInflater().inflate(R.layout.layout_chat_gallery_item_header, parent, false);
            holder = new GalleryItemHolder(activity, v);
        } else if (viewType == 1) {
            TapaTalkLoading loading = new TapaTalkLoading(activity.context);
            loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new GalleryBaseHolder(activity, loading);
        } else {
            View v = activity.getLayoutInflater().inflate(R.layout.layout_chat_gallery_item_likeuser, parent, false);
            holder = new GalleryLikeHolder(activity, v);
        }
        return holder;
    }
}
