/*
 * Reads the reply of NotificationLoader.initiateForum and reports it to that loader's
 * ForumInitiateListener. A successful ApiResponse is unpacked into a ForumInitiateData. It holds
 * the unread notification count, the chat room from room_info and the user's chat status. It also
 * holds the invite, chat option and r_link settings from forum_info. Every other outcome,
 * including an exception while unpacking, reports null instead.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.JsonHelper;

import org.json.JSONObject;

final class ForumInitiateCallback extends BackgroundTask
{
  final NotificationLoader owner;

  ForumInitiateCallback(NotificationLoader notificationLoader)
  {
    this.owner = notificationLoader;
  }

  @Override
  public final void onResult(Object result)
  {
    // A null result or unreadable response reports null to the listener.
    if (result != null)
    {
      // A null parse result is treated like an unsuccessful response.
      ApiResponse response = ApiResponse.parse(result);
      if (response == null || !response.isSuccess())
      {
        // The server refused (e.g. an unknown fid): the listener is told it failed.
        this.owner.initiateListener.onForumInitiated(null);
      }
      else
      {
        ForumInitiateData initiateData;
        try
        {
          JSONObject json = response.getData();
          initiateData = new ForumInitiateData();
          JsonHelper helper = new JsonHelper(json);
          int unreadNotificationCount = helper.optInt("unread_notification_count");
          JsonHelper roomHelper = new JsonHelper(helper.optJSONObject("room_info"));
          ChatRoomListBean room = new ChatRoomListBean();
          room.setRoomId(roomHelper.optString("room_id", ""));
          room.setRoomType(roomHelper.optString("room_type", ""));
          room.setRoomName(roomHelper.optString("room_name", ""));
          room.setRoomLogo(roomHelper.optString("room_logo", ""));
          String userStatus = roomHelper.optString("user_status", "");
          JsonHelper forumHelper = new JsonHelper(helper.optJSONObject("forum_info"));
          initiateData.setTtInvite(forumHelper.getBoolean("tt_invite"));
          initiateData.setChatRoomListBean(room);
          initiateData.setUnreadNotificationCount(unreadNotificationCount);
          initiateData.setChatUserStatus(ChatUserStatus.getValueOf(userStatus));
          initiateData.setChatOption(forumHelper.optInt("chat_option"));
          // r_link defaults to true when forum_info lacks it.
          initiateData.setRLinkEnabled(forumHelper.optBoolean("r_link", Boolean.valueOf(true)));
        }
        catch (Exception e)
        {
          // Returns after the null report so the success call below is not made as well.
          this.owner.initiateListener.onForumInitiated(null);
          return;
        }
        catch (Throwable e)
        {
          // Errors are reported as null too, then rethrown to whoever called onResult.
          this.owner.initiateListener.onForumInitiated(null);
          throw e;
        }
        // Kept outside the try so an exception thrown by the listener itself does not set off a
        // second, null report.
        this.owner.initiateListener.onForumInitiated(initiateData);
      }
    }
    else
    {
      this.owner.initiateListener.onForumInitiated(null);
    }
  }
}
