/*
 * Finds the thread of a forum's group chat and reads its recent messages to report who has been
 * talking. loadThread uses the locally stored thread when it has a type. Otherwise it fetches the
 * room first through ChatRoomListCallback. Both paths end in queryMessages, whose Firebase
 * listener reports to the ChatUsersListener.
 */
package com.syledor.tapatalkpro.action.remote;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.Query;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.api.ChatRoomLoader;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.url.ForumUrls;

public class ChatThreadLoader
{
  Context context;

  public ChatThreadLoader(Context context)
  {
    this.context = context;
  }

  public final void loadThread(int forumId, ChatUsersListener chatUsersListener)
  {
    ChatThreadLoader.class.getSimpleName();
    ChatManager.getInstance();
    String entityId = ChatManager.buildGroupChatId(forumId);
    BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, entityId);
    if ((thread != null) && (!StringUtil.isEmpty(thread.getType())))
      queryMessages(thread, chatUsersListener);
    else
      new ChatRoomLoader(this.context).fetchRoomsWithCallback(ForumUrls.getListRoomUrl(this.context, entityId), new ChatRoomListCallback(this, chatUsersListener));
  }

  void queryMessages(BThread thread, ChatUsersListener chatUsersListener)
  {
    // The stored value is kept per thread entity id. startAt(lastTime + 1) skips messages whose
    // priority is not above it, and limitToLast(100) keeps at most the 100 highest.
    long lastTime = PrefsUtil.getLong(this.context, thread.getEntityID());
    Query query = FirebaseRefs.threadRef(thread.getEntityID(), thread.getType()).child("messages").orderByPriority().limitToLast(100).startAt(lastTime + 1L);
    query.addListenerForSingleValueEvent(new ChatThreadUsersListener(this, query, chatUsersListener));
  }
}
