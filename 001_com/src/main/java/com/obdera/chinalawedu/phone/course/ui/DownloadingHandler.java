package com.obdera.chinalawedu.phone.course.ui;

import android.os.Handler;

/**
 * 正在下载页的 handler（页面的基类字段 handler）。下载的进度由本地广播送到，后台线程用 runOnUiThread
 * 回到界面，现在没有消息发到这里。
 */
class DownloadingHandler extends Handler {

	DownloadingHandler(DownloadingActivity activity) {
	}
}
