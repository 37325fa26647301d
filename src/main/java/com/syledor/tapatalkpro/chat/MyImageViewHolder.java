/*
 * Binds a sent image message. It picks the URL to load from the ChatItem, reuses or creates the
 * item's ImageTag, sizes the image and its background to that tag, shows the delivery state, and
 * starts the download through ImageDownloader. URLs that do not start with "file" load with
 * MyImageLoadListener and MyImageProgressListener. Other URLs load with
 * MyImageLoadWithMessageListener. Those listeners compare the loading URI with the tag set here,
 * so setTag must run before displayImage. Clicks and long presses are forwarded to the adapter by
 * adapter position.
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

final class MyImageViewHolder extends MyChatViewHolder implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    ImageView image;
    ImageView imageBackground;

    TextView progressText;
    PercentProgressBar progressBar;

    MyImageViewHolder(ChatMessageAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        image = (ImageView) v.findViewById(R.id.image);
        imageBackground = (ImageView) v.findViewById(R.id.image_bg);

        progressText = (TextView) v.findViewById(R.id.progress_text);
        progressBar = (PercentProgressBar) v.findViewById(R.id.progress);

        // Returning true consumes the long press, so the image's click listener does not also
        // fire.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int itemPosition = getAdapterPosition();

                // NO_POSITION is reported while the holder has no valid adapter position. The
                // event is then dropped instead of being sent with a wrong index.
                if(itemPosition != RecyclerView.NO_POSITION) {
                    adapter.deleteMessage(v, itemPosition);
                }

                return true;
            }
        });

        image.setOnClickListener(this);
        sendFailed.setOnClickListener(this);

        StringUtil.checkLikeSupport();
        // The like list starts hidden on every new holder. Binding then goes through bindLikeList.
        likeListLayout.setVisibility(View.GONE);

        avatar.setOnClickListener(this);
    }

    @Override
    final void bind(int p) {
        final ChatItem item = adapter.getItem(p);

        adapter.bindDate(time, p, item);
        adapter.bindAvatar(avatar, item);

        adapter.bindLikeList(item, this);

        progress.setVisibility(View.GONE);

        // A row with no image path and empty text skips all the image, tag and delivery binding
        // below.
        if (item.getImagePath() != null || StringUtil.isNotEmpty(item.getText())) {
            String imageUrl = "";

            if (StringUtil.isNotEmpty(item.getText())) {
                String[] imageLinks = item.getText().split(",");

                if (imageLinks[0] != null && imageLinks[0].startsWith("http")) {
                    imageUrl = imageLinks[0];
                }
            } else if (item.getImagePath().startsWith("content://com.google")) {
                // Removes a trailing size query, turning a path ending in "x?w=640&h=480" into one
                // ending in "x".
                imageUrl = item.getImagePath().replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            } else if (item.getImagePath().startsWith("file://")) {
                imageUrl = item.getImagePath();
            } else {
                imageUrl = "file://" + item.getImagePath();
            }

            // A non-empty image URL stored on the item overrides the URL derived above.
            String url = StringUtil.isEmpty(item.getImageUrl()) ? imageUrl : item.getImageUrl();

            // The tag is created once and cached on the item, so rebinding the same message reuses
            // its size and url.
            ImageTag tag = item.getImageTag();

            if (tag == null) {
                tag = adapter.createImageTag(url, imageUrl);
                item.setImageTag(tag);
            }

            image.setTag(tag);
            // The image and its background both get the tag's width and height before any load
            // begins.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tag.width, tag.height);
            image.setLayoutParams(layoutParams);
            imageBackground.setLayoutParams(layoutParams);

            // Status 1 shows the send spinner, 0 shows neither the spinner nor the failed icon,
            // and 2 shows the failed icon. Any other value leaves both hidden, because the spinner
            // was already hidden above.
            if (item.getDeliveryStatus() == 1) {
                progress.setVisibility(View.VISIBLE);
                sendFailed.setVisibility(View.GONE);
            } else if (item.getDeliveryStatus() == 0) {
                progress.setVisibility(View.GONE);
                sendFailed.setVisibility(View.GONE);
            } else if (item.getDeliveryStatus() == 2) {
                progress.setVisibility(View.GONE);

                sendFailed.setVisibility(View.VISIBLE);

                // Replaces, on this view, the click listener set in the constructor with one that
                // resends the item captured in this bind.
                sendFailed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.resendMessage(item);
                    }
                });
            }

            // A null url also takes the remote branch, because calling startsWith on it would
            // throw.
            if (url == null || !url.startsWith("file")) {
                ImageDownloader.getInstance().displayImage(
                                url,
                                new FixedSizeImageAware(image, tag.width, tag.height),
                                adapter.imageOptions,
                                new MyImageLoadListener(MyImageViewHolder.this),
                                new MyImageProgressListener(MyImageViewHolder.this));
            } else {
                // Strips a trailing "?w=…&h=…" suffix from file URLs before loading, matching the
                // content-path case above.
                url = url.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");

                ImageDownloader.getInstance().displayImage(
                                url,
                                new FixedSizeImageAware(image, tag.width, tag.height),
                                adapter.imageOptions,
                                new MyImageLoadWithMessageListener(MyImageViewHolder.this, item));
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Gives the adapter the clicked view and the row's current position, so the adapter can
        // tell the image, the failed icon and the avatar apart.
        int itemPosition = getAdapterPosition();

        if (itemPosition != RecyclerView.NO_POSITION) {
            adapter.onClick(v, itemPosition);
        }
    }
}
