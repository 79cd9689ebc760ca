/*
 * Handles messages from the import FTP server on the import screen. Each received video becomes a
 * new import item, which is added to the list, queued for download and announced. A start failure
 * shows the reason and stops the server.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Handler;
import android.os.Message;

import be.mirenia.swiftp.ImportFtpServer;

import com.obdera.classroom.cwarepackage.entity.CwareImportItem;
import com.obdera.frame.widget.ToastUtil;

/**
 * 导课 FTP 服务的消息：收到一个视频时记为已下载，服务没能启动时提示
 */
class ImportHandler extends Handler {
	private final ClientImportActivity activity;

	ImportHandler(ClientImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ImportFtpServer.MSG_VIDEO_RECEIVED) {
			// {下载目录, cwareId, videoId}
			String[] received = (String[]) msg.obj;
			// The new item also becomes the selected item, so after several videos arrive, the
			// selection is the last one received.
			activity.selectedCware = new CwareImportItem(received[1], received[2]);
			activity.cwareList.add(activity.selectedCware);
			activity.queueDownload(received[0]);
			ToastUtil.show(activity, "已导入 " + received[1] + "/" + received[2]);
		} else if (msg.what == ImportFtpServer.MSG_START_FAILED) {
			ToastUtil.show(activity, "导课服务没能启动：" + msg.obj);
			activity.stopServer();
		}
	}
}
