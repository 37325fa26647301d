/*
 * Sends forum-scoped requests for the signed-in user: initiating a forum, marking its
 * notifications read, and searching its notifications. Each request posts the shared base
 * parameters plus au_id and token from UserSession and the forum id as fid. Replies go to
 * ForumInitiateCallback or NotificationSearchCallback, which read the listener fields set by the
 * matching constructor.
 */
package com.syledor.tapatalkpro.action.remote;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.ApiParams;
import com.syledor.tools.net.HttpTask;

import java.util.HashMap;

public final class NotificationLoader
{
  Context context;
  /**
   * Set by the second constructor; ForumInitiateCallback calls this listener directly, so
   * initiateForum expects a loader built with one.
   */
  ForumInitiateListener initiateListener;
  /**
   * Set by the third constructor; NotificationSearchCallback skips delivery when it is null.
   */
  NotificationListener notificationListener;

  public NotificationLoader(Context context)
  {
    this.context = context;
  }

  public NotificationLoader(Context context, ForumInitiateListener initiateListener)
  {
    this.context = context;
    this.initiateListener = initiateListener;
  }

  public NotificationLoader(Context context, NotificationListener notificationListener)
  {
    this.context = context;
    this.notificationListener = notificationListener;
  }

  public final void initiateForum(String forumId)
  {
    HttpTask httpTask = new HttpTask(this.context);
    HashMap<String, Object> params = ApiParams.getInstance(this.context).getBaseParams();
    params.put("au_id", UserSession.getInstance().getAuid());
    params.put("token", UserSession.getInstance().getToken());
    params.put("fid", forumId);
    httpTask.post("https://apis.forumapp.example/api/forum/initiate", params, new ForumInitiateCallback(this));
  }

  public final void markForumsRead(String forumId)
  {
    HttpTask httpTask = new HttpTask(this.context);
    HashMap<String, Object> params = ApiParams.getInstance(this.context).getBaseParams();
    params.put("au_id", UserSession.getInstance().getAuid());
    params.put("token", UserSession.getInstance().getToken());
    // No callback is passed, so the reply to the read request is not handled.
    params.put("fid", forumId);
    httpTask.post("https://search.forumapp.example/api/notification/forums/read", params, null);
  }

  public final void searchNotifications(String forumId)
  {
    HttpTask httpTask = new HttpTask(this.context);
    HashMap<String, Object> params = ApiParams.getInstance(this.context).getBaseParams();
    params.put("au_id", UserSession.getInstance().getAuid());
    params.put("token", UserSession.getInstance().getToken());
    params.put("fid", forumId);
    httpTask.post("https://search.forumapp.example/api/notification/search", params, new NotificationSearchCallback(this));
  }
}
