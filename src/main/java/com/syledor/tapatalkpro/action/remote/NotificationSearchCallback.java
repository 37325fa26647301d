/*
 * Delivers the reply of NotificationLoader.searchNotifications as a Notification parsed from its
 * data object.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.parser.NotificationParser;
import com.syledor.tools.net.BackgroundTask;

import org.json.JSONObject;

final class NotificationSearchCallback extends BackgroundTask
{
  final NotificationLoader owner;

  NotificationSearchCallback(NotificationLoader notificationLoader)
  {
    this.owner = notificationLoader;
  }

  @Override
  public final void onResult(Object result)
  {
    Notification notification;
    // Any failure, including a result that is null or not a JSONObject, falls back to an empty
    // Notification, so the listener never receives null.
    try
    {
      JSONObject data = ((JSONObject)result).optJSONObject("data");
      notification = NotificationParser.parse(this.owner.context, data);
      if (notification == null)
        notification = new Notification();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notification = new Notification();
    }
    if (this.owner.notificationListener != null)
      this.owner.notificationListener.onNotificationLoaded(notification);
  }
}
