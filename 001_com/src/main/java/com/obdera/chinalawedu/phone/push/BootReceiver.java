/*
 * Starts the push client when a broadcast arrives, by handing the receiving context to a new
 * PushStarter.
 */
package com.obdera.chinalawedu.phone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getString("XMPP_USERNAME", "");

    PushStarter pushStarter = new PushStarter(context);
    pushStarter.start();
  }
}
