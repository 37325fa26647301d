package com.syledor.tapatalkpro.push;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * This is the final picture step. Success builds the big-picture style, and failure builds the
 * plain text notification, so onBuilt is called either way.
 */
final class NotificationTool$3  extends SimpleImageLoadingListener {
	final NotificationTool tool;
	NotificationTool$3(NotificationTool tool) {
		this.tool = tool;
	}
	@Override
    public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
    public void onLoadingComplete(String imageUri, View view,
	                              Bitmap loadedImage) {
		tool.bigPicture = loadedImage;
		tool.builder = tool.buildBigPictureNotification();
		tool.callback.onBuilt(tool.builder);
	}

	@Override
    public void onLoadingFailed(String imageUri, View view,
	        FailReason failReason) {
		tool.builder = tool.buildNotification();
		tool.callback.onBuilt(tool.builder);
	}

}
