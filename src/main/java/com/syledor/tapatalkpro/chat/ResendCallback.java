/*
 * Receives MediaSender results for a resent image. Success marks the row's delivery status 0 and
 * failure status 2; both save the message.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BMessage;

final class ResendCallback implements MessageSendListener {
	final ChatMessageAdapter adapter;
	final ChatItem item;

	ResendCallback(ChatMessageAdapter adapter, ChatItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onSuccess(BMessage message) {
		adapter.markSendPending(message, this.item);
	}

	@Override
	public final void onFailure(BMessage message, BError error) {
		adapter.markSendFailed(message, item);
	}
}
