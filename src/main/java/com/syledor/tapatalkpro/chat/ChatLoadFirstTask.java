/*
 * Shows a thread's stored messages when it is opened and asks for history. If any sender in the
 * stored page lacks a name or thumbnail, those users are fetched first and ChatLoadFirstCallback
 * posts the page afterwards. Otherwise the page is posted to the UI handler as message 1 right
 * away. The task then requests history, either from the first stored message's time or from the
 * time kept under the thread's "loadfirstchat_" preference key, which ChatLoadLatestTask writes.
 */
package com.syledor.tapatalkpro.chat;

import android.content.SharedPreferences;
import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.chat.task.BaseChatTask;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

final class ChatLoadFirstTask extends BaseChatTask {
    final ChatFragment chatFragment;

    ChatLoadFirstTask(ChatFragment chatFragment, int n) {
        super(4);
        this.chatFragment = chatFragment;
    }

    @Override
    public final void run() {
        super.run();
        List<BMessage> list = chatFragment.loadPageMessages();
        SharedPreferences s = PrefsUtil.getPrefs(chatFragment.hostActivity);
        String tag = "loadfirstchat_" + chatFragment.thread.getEntityID();
        // This is 0 when ChatLoadLatestTask has never saved a time for this thread.
        long lastCreate = s.getLong(tag, 0);
        if (list.size() > 0) {
            ArrayList<BUser> loadLastUser = new ArrayList<>();
            for (BMessage m : list) {
                if (m.getSender() == null) {
                    return;
                }
                // senders without a name or thumbnail still have to be fetched
                if (!(!StringUtil.isEmpty(m.getSender().getName()) && !StringUtil.isEmpty(m.getSender().getPictureThumbnail()))) {
                    loadLastUser.add(m.getSender());
                }
            }
            // At most one posting path runs: either the fetch callback posts the page or this
            // branch does.
            if (loadLastUser.size() > 0) {
                chatFragment.chatManager.fetchUsersForRoom(loadLastUser, new ChatLoadFirstCallback(this));
            } else {
                Message msg = chatFragment.uiHandler.obtainMessage();
                msg.what = 1;
                ArrayList<ChatItem> old = new ArrayList();
                msg.obj = (list.size() > 0 ? chatFragment.messageAdapter.convertMessages(list) : old);
                chatFragment.uiHandler.sendMessage(msg);
            }
        }
        // The first stored message's time is used while the oldest message has not been reached.
        // With an empty page, or once reachedOldest is set, it asks for messages before the saved
        // time instead.
        if (list.size() != 0 && !chatFragment.reachedOldest) {
            chatFragment.chatManager.loadMessages(chatFragment.thread, list.get(0).getDate().getTime());
        } else {
            chatFragment.loadMessagesBefore(lastCreate);
        }
        for (BMessage m : list) {
            // reachedOldest is set when any stored message has exactly the saved time. For
            // example, a saved 1500 matches a message at 1500. A saved value of 0 never matches.
            if (m.getDate().getTime() != lastCreate || lastCreate == 0) {
                continue;
            }
            chatFragment.reachedOldest = true;
        }
    }
}
