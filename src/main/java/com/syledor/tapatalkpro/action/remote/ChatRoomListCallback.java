/*
 * Handles the room lookup that ChatThreadLoader.loadThread starts when no usable local thread
 * exists. A successful response is parsed into a room and copied into the locally stored BThread
 * for that room id, which is then saved. The thread goes on to queryMessages, so the caller still
 * gets its user results. A null or failed response ends with onFailure.
 */
package com.syledor.tapatalkpro.action.remote;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;

import java.util.Date;

final class ChatRoomListCallback
  implements ChatResultCallback
{
  final ChatThreadLoader owner;
  final ChatUsersListener listener;

  ChatRoomListCallback(ChatThreadLoader chatThreadLoader, ChatUsersListener chatUsersListener)
  {
    this.owner = chatThreadLoader;
    this.listener = chatUsersListener;
  }

  @Override
  public final void onResponse(ApiResponse response)
  {
    if ((response != null) && (response.isSuccess()))
    {
      ChatManager.getInstance();
      ChatRoomListBean room = ChatManager.parseRoom(response.getData());
      // Creates the entity when it is absent, so the type set below is present next time and
      // loadThread can skip this lookup.
      BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, room.getRoomId());
      thread.setName(room.getRoomName());
      thread.setLogo(room.getRoomLogo());
      thread.setRole(room.getUserRole());
      thread.setCreationDate(new Date(room.getRoomCreatTime()));
      thread.setType(room.getRoomType());
      thread.setReadTime(new Date(room.getLastUserReadTime()));
      thread.setCreatorEntityId(room.getRoomCreator());
      thread.setChatInvite(room.isRoomInvite());
      thread.setRoomMemberCount(room.getRoomUsersCount());
      thread.setNotChangeName(room.isNotChangeName());
      DaoCore.updateEntity(thread);
      this.owner.queryMessages(thread, this.listener);
    }
    else if (this.listener != null)
      this.listener.onFailure();
  }
}
