/*
 * Advertises the device's FTP server over network service discovery while that server runs.
 * StartStopReceiver starts this service on the server-started broadcast and stops it on the
 * server-stopped one. onCreate builds the service record and hands registration to a background
 * thread, and onDestroy unregisters through the shared registrationListener.
 */
package be.mirenia.swiftp;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/* This Service takes care of registering and unregistering the NSD service.
 */
@TargetApi(16)
public class NsdService extends Service {
	static final String TAG = NsdService.class.getSimpleName();
	NsdManager nsdManager = null;
	/**
	 * NsdManager.unregisterService matches the listener it is given to an earlier registration, so
	 * this one instance must be used for both registering and unregistering.
	 */
	NsdManager.RegistrationListener registrationListener = 
			new NsdRegistrationListener(this);

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate: Entered");
		String app_name;
		app_name = getResources().getString(com.obdera.classroom.R.string.nsd_servername_postfix);
		// The advertised name is the device model, a space, then the string resource, so a model
		// "X" gives "X " followed by the postfix.
		String serviceName = Build.MODEL + " " + app_name;
		NsdServiceInfo serviceInfo = new NsdServiceInfo();
		serviceInfo.setServiceName(serviceName);
		serviceInfo.setServiceType("_ftp._tcp.");
		// Clients that resolve the record connect on this port. It is read only here in onCreate,
		// so a later port change takes effect only when the service is created again.
		serviceInfo.setPort(FtpServerSettings.getPortNumber());
		// registration runs off the main thread
		NsdRegisterTask nsdRegisterTask = new NsdRegisterTask(this, serviceInfo);
		new Thread(nsdRegisterTask).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand: Entered");
		// START_STICKY asks the system to recreate the service if its process is killed, which
		// runs onCreate and registers again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy: Entered");
		if (nsdManager == null) {
			Log.e(TAG, "unregisterService: Unexpected mNsdManger to be null, bailing out");
		} else {
			try {
				nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
				nsdManager.unregisterService(registrationListener);
			} catch (Exception e) {
				Log.e(TAG, "Unable to unregister NSD service, error: " + e.getMessage());
			}
			nsdManager = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static class StartStopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive broadcast: " + intent.getAction());
			// The NSD classes exist only from API 16, matching the TargetApi on the class, so
			// older devices ignore both broadcasts.
			if (Build.VERSION.SDK_INT < 16) {
				Log.w(TAG, "onReceive: Running pre-JB, version to old for");
				Log.w(TAG, "onReceive: NSD functionality, bailing out");
			} else {
				if (intent.getAction().equals("be.mirenia.swiftp.FTPSERVER_STARTED")) {
					context.startService(new Intent(context, NsdService.class));
				} else if (intent.getAction().equals("be.mirenia.swiftp.FTPSERVER_STOPPED")) {
					context.stopService(new Intent(context, NsdService.class));
				}
			}
		}
	}
}
