/*
 * Reacts to storage media broadcasts. An eject is handed to SdCardEjectHandler, and a mount
 * resumes downloads only when the application's download queue still holds entries; other actions
 * are ignored.
 */
package com.obdera.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.download.DownloadManager;
import com.obdera.frame.log.Logger;

/**
 * 手机的sd卡的插拔
 */
public class UsbBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拔出
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Logger.log("usb", "sd卡移除");
			SdCardEjectHandler.handle(context);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.log("usb", "sd卡挂载");
			// Checking the queue first means no resume is attempted when nothing was pending.
			if (BaseApplication.getInstance().getDownloadQueue().size() > 0) {
				DownloadManager.getInstance().resumeDownloads();
			}
		}
	}

}
