package com.syledor.tapatalkpro.push;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.ScalingLogic;

/**
 * This is the icon step of showNotificationWithPicture. Success and failure both continue to
 * loadBigPicture.
 */
final class NotificationTool$2 extends SimpleImageLoadingListener {
	final NotificationTool tool;
	NotificationTool$2(NotificationTool tool) {
		this.tool = tool;
	}

	@Override
    public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
		// The icon is scaled to the same square size as in NotificationTool$1.
		tool.largeIcon = ImageLoaderUtil.scaleBitmap(
				loadedImage,
				(int) tool.context.getResources()
						.getDimension(android.R.dimen.notification_large_icon_height),
				(int) tool.context.getResources()
						.getDimension(android.R.dimen.notification_large_icon_height),
				ScalingLogic.FIT);
		tool.loadBigPicture(tool.picUrl);
	}

	@Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
		// A failed icon leaves largeIcon at its previous value.
		tool.loadBigPicture(tool.picUrl);
	}

}
