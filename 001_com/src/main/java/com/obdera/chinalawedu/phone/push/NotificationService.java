/*
 * Runs the push client as an Android service. onCreate builds the shared static PushSession and
 * posts an InitTask; startPush registers the notification, connectivity and stop-connection
 * receivers plus a phone-state listener before starting the session. Connect, disconnect and
 * restart are posted as tasks to the TaskRunner, while executor is a public single-thread pool
 * that restart and ConnectivityReceiver replace. shutdown undoes startPush apart from the
 * stop-connection receiver, which onDestroy removes separately.
 */
package com.obdera.chinalawedu.phone.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationService extends Service
{
  private static final String logTag = LogTags.forClass(NotificationService.class);

  private BroadcastReceiver notificationReceiver = new NotificationReceiver();
  private BroadcastReceiver stopConnReceiver = new StopConnReceiver(this);
  private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
  private PhoneStateListener phoneListener = new PhoneStateHandler(this);
  public ExecutorService executor;
  private TaskRunner taskRunner;
  private PushWorker pushWorker;
  private TelephonyManager telephonyManager;
  private SharedPreferences prefs;
  /**
   * Static, so every caller sees the session created by the latest onCreate; it is null before
   * that, and the register methods read its context.
   */
  static PushSession pushSession;

  public NotificationService()
  {
    // The constructor runs before onCreate, so the runner and worker get this service before its
    // prefs, telephony manager and session exist.
    this.executor = Executors.newSingleThreadExecutor();
    this.taskRunner = new TaskRunner(this, this);
    this.pushWorker = new PushWorker(this, this);
  }

  private void registerNotificationReceiver() {
    IntentFilter intentFilter = new IntentFilter();

    String packageName = pushSession.getContext().getPackageName();
    intentFilter.addAction(packageName + ".push.SHOW_NOTIFICATION");
    intentFilter.addAction(packageName + ".push.NOTIFICATION_CLICKED");
    intentFilter.addAction(packageName + ".push.NOTIFICATION_CLEARED");

    // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps away from this
    // receiver.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(this.notificationReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(this.notificationReceiver, intentFilter);
    }
  }

  private void unregisterNotificationReceiver()
  {
    unregisterReceiver(this.notificationReceiver);
  }

  private void registerConnectivityReceiver() {
    // 64 is PhoneStateListener.LISTEN_DATA_CONNECTION_STATE; the 0 used when unregistering is
    // LISTEN_NONE.
    this.telephonyManager.listen(this.phoneListener, 64);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(this.connectivityReceiver, intentFilter);
  }

  private void unregisterConnectivityReceiver()
  {
    this.telephonyManager.listen(this.phoneListener, 0);
    unregisterReceiver(this.connectivityReceiver);
  }

  final void startPush()
  {
    registerNotificationReceiver();
    registerConnectivityReceiver();

    // shutdown leaves this receiver in place, so the stop action is still received after a
    // shutdown until onDestroy.
    registerStopConnReceiver();

    pushSession.startSession();
  }

  private void registerStopConnReceiver()
  {
    IntentFilter intentFilter = new IntentFilter();

    String packageName = pushSession.getContext().getPackageName();
    intentFilter.addAction(packageName + ".push.STOP_CONN_NOTIFICATION");
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(this.stopConnReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(this.stopConnReceiver, intentFilter);
    }
  }
  private void unregisterStopConnReceiver() {
    unregisterReceiver(this.stopConnReceiver);
  }

  public void restart() {
    // A fresh executor replaces the old one, without checking its state, before the restart task
    // is posted.
    this.executor = Executors.newSingleThreadExecutor();
    this.taskRunner.post(new RestartTask(this));
  }

  public TaskRunner getTaskRunner()
  {
    return this.taskRunner;
  }

  public PushWorker getPushWorker() {
    return this.pushWorker;
  }

  public PushSession getPushSession() {
    return pushSession;
  }

  public SharedPreferences getPrefs() {
    return this.prefs;
  }

  public void connect() {
    this.taskRunner.post(new ConnectTask(this));
  }

  public void disconnect() {
    this.taskRunner.post(new DisconnectTask(this));
  }

  public void shutdown() {
    unregisterNotificationReceiver();
    unregisterConnectivityReceiver();

    pushSession.stopSession();

    // After this the executor takes no new tasks until restart or ConnectivityReceiver creates
    // another.
    this.executor.shutdown();
  }
  @Override
  public void onCreate() {
    this.telephonyManager = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE));
    this.prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
    pushSession = new PushSession(this);

    // The fields above are assigned first so they exist by the time the posted InitTask runs.
    this.taskRunner.post(new InitTask(this));
  }

  @Override
  public void onDestroy()
  {
    shutdown();
    // shutdown leaves this receiver registered, so it is removed here.
    unregisterStopConnReceiver();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means no client can bind to this service.
    return null;
  }
  @Override
  public boolean onUnbind(Intent intent) {
    return true;
  }

  @Override
  public void onRebind(Intent intent)
  {
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
  }
}
