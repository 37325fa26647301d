/*
 * Receives the one-time snapshot of a chat thread's recent messages. It counts the messages and
 * collects up to six distinct sender ids in snapshot order, then reports them through
 * onUsersLoaded. It also starts a user info request, whose reply ChatUsersFetchCallback delivers
 * as onUsersFetched. Cancellation or a null snapshot ends in onFailure.
 */
package com.syledor.tapatalkpro.action.remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.ChatInfoRequester;
import com.syledor.tools.url.ForumUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

final class ChatThreadUsersListener
  implements ValueEventListener
{
  final ChatThreadLoader owner;
  final Query query;
  final ChatUsersListener listener;

  ChatThreadUsersListener(ChatThreadLoader chatThreadLoader, Query query, ChatUsersListener chatUsersListener)
  {
    this.owner = chatThreadLoader;
    this.query = query;
    this.listener = chatUsersListener;
  }

  @Override
  public final void onCancelled(DatabaseError error)
  {
    this.query.removeEventListener(this);
    ChatThreadLoader.class.getSimpleName();
    if (this.listener != null)
      this.listener.onFailure();
  }

  @Override
  public final void onDataChange(DataSnapshot snapshot)
  {
    ChatThreadLoader.class.getSimpleName();
    // Detached first so this listener does not run again for the same query.
    this.query.removeEventListener(this);
    if (snapshot == null)
    {
      if (this.listener != null)
        this.listener.onFailure();
      return;
    }
    // The count covers every message in the snapshot, not only those whose sender was collected.
    int messageCount = (int)snapshot.getChildrenCount();
    StringBuilder userIds = new StringBuilder("");
    List<UserBean> users = new ArrayList<UserBean>();
    Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
    // collect up to six distinct sender ids as a comma separated list
    while ((iterator.hasNext()) && (users.size() < 6))
    {
      DataSnapshot child = iterator.next();
      // Children that are not maps or lack a uid key are skipped and do not count toward the six.
      if ((child != null) && ((child.getValue() instanceof HashMap)) && (((HashMap)child.getValue()).containsKey("uid")))
      {
        String uid = (String)((HashMap)child.getValue()).get("uid");
        String quotedUid = Pattern.quote(uid);
        // A non-empty userIds ends with a comma, so the three patterns find uid as the whole list,
        // a middle entry or the first entry. Example: with 12,34, the uid 34 matches ,34, and is
        // skipped, while 3 matches none and is added.
        if (!Pattern.compile("(^" + quotedUid + "$)|(," + quotedUid + ",)|(^" + quotedUid + ",)").matcher(userIds.toString()).find())
        {
          UserBean user = new UserBean();
          user.setAuid(Integer.valueOf(uid));
          userIds.append(user.getAuid());
          userIds.append(",");
          users.add(user);
        }
      }
    }
    // The id list is sent with its trailing comma. The request is started before onUsersLoaded
    // runs, and both results go to the same listener.
    new ChatInfoRequester(this.owner.context).fetchRoomData(ForumUrls.getUsersInfoUrl(this.owner.context, userIds.toString()), new ChatUsersFetchCallback(this));
    if (this.listener != null)
      this.listener.onUsersLoaded(messageCount, users);
  }
}
