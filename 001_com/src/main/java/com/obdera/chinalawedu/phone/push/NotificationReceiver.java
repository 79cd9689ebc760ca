/*
 * Handles the app's own show-notification broadcast by copying the id, API key, title, message and
 * URI extras into a NotificationShower that displays them. The action must equal the package name
 * plus ".push.SHOW_NOTIFICATION"; any other action, including the clicked and cleared actions the
 * service also registers, is ignored here.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationReceiver extends BroadcastReceiver
{
  private static final String logTag = LogTags.forClass(NotificationReceiver.class);

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    String packageName = context.getPackageName();

    if ((packageName + ".push.SHOW_NOTIFICATION").equals(action))
    {
      // An extra absent from the intent arrives as null and is passed on as null.
      String notificationId = intent.getStringExtra("NOTIFICATION_ID");

      String apiKey = intent.getStringExtra("NOTIFICATION_API_KEY");

      String title = intent.getStringExtra("NOTIFICATION_TITLE");

      String message = intent.getStringExtra("NOTIFICATION_MESSAGE");

      String uri = intent.getStringExtra("NOTIFICATION_URI");

      NotificationShower notificationShower = new NotificationShower(context);
      notificationShower.show(notificationId, apiKey, title, message, uri);
    }
  }
}
