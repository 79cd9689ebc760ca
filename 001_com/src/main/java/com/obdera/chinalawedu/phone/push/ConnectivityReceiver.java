package com.obdera.chinalawedu.phone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Executors;

public class ConnectivityReceiver extends BroadcastReceiver
{
  private static final String logTag = LogTags.forClass(ConnectivityReceiver.class);
  private NotificationService service;

  public ConnectivityReceiver(NotificationService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    intent.getAction();

    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A null active network is treated as offline: disconnect and shut the executor down.
    if (networkInfo != null)
    {
      boolean connected = networkInfo.isConnected();

      if ((connected) && (!this.service.getPushSession().isRegistered()))
      {
        // A new executor is made only when there is none or the offline branch shut the old one
        // down (it cannot accept tasks). Connect happens only while the session is unregistered.
        if (this.service.executor == null || this.service.executor.isShutdown())
        {
          this.service.executor = Executors.newSingleThreadExecutor();
        }
        this.service.connect();
      }
    }
    else
    {
      this.service.disconnect();
      this.service.executor.shutdown();
    }
  }
}
