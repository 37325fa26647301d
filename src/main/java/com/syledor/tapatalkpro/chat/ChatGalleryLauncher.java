/*
 * Starts the chat gallery activity for one message of a thread, putting the thread and the message
 * id into the intent as "bthread" and "message_id".
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;

public final class ChatGalleryLauncher {
    public static void launch(Context context, BThread thread, String messageId) {
        Intent intent = new Intent(context, ChatGalleryItemActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("message_id", messageId);
        context.startActivity(intent);
    }
}
