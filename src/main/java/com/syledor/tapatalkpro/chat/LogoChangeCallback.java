/*
 * Handles the server reply to the logo update sent by ChatRoomSettingFragment.changeLogo, reaching
 * into the fragment for its activity, thread, logoUrl and logoView. On success it stores the logo
 * on the thread, saves it, notifies chat listeners and reloads the image; on failure it shows a
 * toast.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.chat.api.ChatDataCallback;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tools.ImageLoaderUtil;

final class LogoChangeCallback implements ChatDataCallback {
	final ChatRoomSettingFragment fragment;

	LogoChangeCallback(ChatRoomSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			Toast.makeText(fragment.activity, "change phpto success", Toast.LENGTH_SHORT).show();
			fragment.thread.setLogo(fragment.logoUrl);
			DaoCore.updateEntity(fragment.thread);
			ForumUtils.notifyChatChanged();
			ImageLoaderUtil.loadImage(fragment.activity, fragment.logoUrl, fragment.logoView);
		} else {
			Toast.makeText(fragment.activity, R.string.change_logo_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
