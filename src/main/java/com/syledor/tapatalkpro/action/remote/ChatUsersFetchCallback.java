/*
 * Turns the user info reply requested by ChatThreadUsersListener into UserBean objects with id,
 * avatar and name. The list goes to that listener's ChatUsersListener through onUsersFetched.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class ChatUsersFetchCallback
  implements ChatResultCallback
{
  final ChatThreadUsersListener owner;

  ChatUsersFetchCallback(ChatThreadUsersListener chatThreadUsersListener)
  {
    this.owner = chatThreadUsersListener;
  }

  @Override
  public final void onResponse(ApiResponse response)
  {
    // A null response or one without a data array produces no callback at all.
    if ((response != null) && (response.getDataArray() != null))
    {
      JSONArray usersJson = response.getDataArray();
      List<UserBean> users = new ArrayList<UserBean>();
      for (int i = 0; i < usersJson.length(); i++)
      {
        // An entry that is not an object or fails to parse is logged and left out; the remaining
        // users are still delivered.
        try
        {
          UserBean user = new UserBean();
          JsonHelper userHelper = new JsonHelper(usersJson.getJSONObject(i));
          user.setAuid(userHelper.optInt("au_id"));
          user.setTapaAvatarUrl(userHelper.optString("avatar", ""));
          user.setTapaUsername(userHelper.optString("username", ""));
          users.add(user);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (this.owner.listener != null)
        this.owner.listener.onUsersFetched(users);
    }
  }
}
