package com.syledor.tapatalkpro.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.ScalingLogic;

/**
 * Continues showNotificationWithIcon once the icon request finishes. It keeps the original
 * arguments so that a failure can retry with a different icon.
 */
final class NotificationTool$1 extends SimpleImageLoadingListener {

    final Intent intent;
    final String iconUrl, title, ticker, content, subText;
    final int count;
    final NotificationBuilderCallback callback;
    final NotificationTool tool;

    NotificationTool$1(NotificationTool tool, Intent intent, String iconUrl, String title, String ticker,
                       String content, String subText, int count, NotificationBuilderCallback callback) {
        this.tool = tool;
        this.intent = intent;
        this.iconUrl = iconUrl;
        this.title = title;
        this.ticker = ticker;
        this.content = content;
        this.subText = subText;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The builder is made before the new icon is scaled, so it starts with the previous
        // largeIcon. The next setLargeIcon call replaces it.
        tool.builder = tool.buildNotification();
        // Both sides use notification_large_icon_height, so the icon fits a square box.
        tool.largeIcon = ImageLoaderUtil.scaleBitmap(loadedImage,
                (int) tool.context.getResources().getDimension(
                        android.R.dimen.notification_large_icon_height),
                (int) tool.context.getResources().getDimension(
                        android.R.dimen.notification_large_icon_height),
                ScalingLogic.FIT);
        tool.builder.setLargeIcon(tool.largeIcon);
        tool.callback.onBuilt(tool.builder);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        StringUtil.init();
        if (intent != null) {
            try {
                String localForumIcon = intent.getStringExtra("local_forum_icon_url");
                if (!iconUrl.equalsIgnoreCase(localForumIcon)) {
                    tool.showNotificationWithIcon(localForumIcon, title, ticker, content, subText, count,
                            callback, intent);
                    return;
                }
            } catch (Exception ex) {
                // fall back to the plain notification below
            }
        }
        // Reached with no intent, the same URL, or an exception. It posts a plain notification
        // without a new icon.
        tool.builder = tool.buildNotification();
        tool.callback.onBuilt(tool.builder);
    }

}
