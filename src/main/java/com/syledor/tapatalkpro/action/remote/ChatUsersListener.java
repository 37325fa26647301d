/*
 * Receives chat thread results: the message count with up to six senders, the fetched profiles of
 * those senders, or a failure.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public abstract interface ChatUsersListener
{
  public abstract void onFailure();

  public abstract void onUsersFetched(List<UserBean> users);

  public abstract void onUsersLoaded(int messageCount, List<UserBean> users);
}
