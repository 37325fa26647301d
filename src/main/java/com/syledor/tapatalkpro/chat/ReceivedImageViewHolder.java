/*
 * Binds a received image message on top of ChatItemViewHolder, whose time, name, avatar and
 * admin-logo views it fills through the adapter. The URL comes from the item's image URL when one
 * is set. Otherwise it is the first comma-separated entry of the text if that entry starts with
 * "http", or else the whole text. The ImageTag is created once and cached on the item, then set on
 * the GifImageView before loading, so the listeners can ignore loads for rows that have since been
 * rebound.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.FixedSizeImageAware;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.PercentProgressBar;
import com.syledor.tools.imagedownload.ImageDownloader;

import pl.droidsonroids.gif.GifImageView;

final class ReceivedImageViewHolder extends ChatItemViewHolder
        implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    GifImageView gifImage;
    ImageView imageBackground;
    TextView progressText;
    PercentProgressBar progressBar;

    ReceivedImageViewHolder(ChatMessageAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        gifImage = (GifImageView) v.findViewById(R.id.image);
        imageBackground = (ImageView) v.findViewById(R.id.image_bg);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        progressBar = (PercentProgressBar) v.findViewById(R.id.progress);

        // Long presses go to the adapter by adapter position.
        gifImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int itemPosition = getAdapterPosition();

                if(itemPosition != RecyclerView.NO_POSITION) {
                    adapter.deleteMessage(v, itemPosition);
                }

                // Returns true, so the event is consumed and a normal click does not also fire.
                return true;
            }
        });

        gifImage.setOnClickListener(this);

        StringUtil.checkLikeSupport();
        likeListLayout.setVisibility(View.GONE);
        // The like list and the like icon both start hidden on every new holder.
        likeIcon.setVisibility(View.GONE);

        avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int p) {
        ChatItem item = adapter.getItem(p);

        adapter.bindDate(timeView, p, item);

        adapter.bindNickname(userNameView, item);
        adapter.bindAvatar(avatarView, item);

        StringUtil.checkAdminSupport();
        adapter.bindRoleIcon(item, adminLogo);

        String thumbnailUrl = null;
        String mediaUrl = null;
        String imageUrl;

        if(item.getText() != null) {
            thumbnailUrl = item.getText().split(",")[0];
        }

        if(thumbnailUrl != null && thumbnailUrl.startsWith("http")) {
            imageUrl = thumbnailUrl;
        } else {
            imageUrl = item.getText();
        }

        if (StringUtil.isNotEmpty(item.getImageUrl())) {
            mediaUrl = item.getImageUrl();
        }

        // The item's own image URL, when non-empty, takes priority over the URL derived from the
        // text.
        String url = mediaUrl == null ? imageUrl : mediaUrl;

        ImageTag tag = item.getImageTag();

        // The tag is created only on the first bind of an item. Later binds reuse its url and
        // size.
        if (tag == null) {
            tag = adapter.createImageTag(url, imageUrl);
            item.setImageTag(tag);
        }

        // The tag must be on the view before displayImage runs, because every callback compares
        // the loading URI with it.
        gifImage.setTag(tag);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tag.width, tag.height);
        gifImage.setLayoutParams(layoutParams);
        imageBackground.setLayoutParams(layoutParams);

        // The target uses the tag's width and height, the same values just applied to the layout
        // params.
        FixedSizeImageAware targetSize = new FixedSizeImageAware(gifImage, tag.width, tag.height);

        // There is no separate branch for local files here. Every URL goes through the
        // progress-reporting listener pair.
        ImageDownloader.getInstance()
                .displayImage(
                        url,
                        targetSize,
                        adapter.imageOptions,
                        new ReceivedImageLoadListener(ReceivedImageViewHolder.this),
                        new ReceivedImageProgressListener(ReceivedImageViewHolder.this));
    }

    @Override
    public final void onClick(View v) {
        // Clicks on the image and the avatar reach the adapter with the row's current position,
        // and are skipped when there is none.
        int itemPosition = getAdapterPosition();

        if (itemPosition != RecyclerView.NO_POSITION) {
            adapter.onClick(v, itemPosition);
        }
    }
}
