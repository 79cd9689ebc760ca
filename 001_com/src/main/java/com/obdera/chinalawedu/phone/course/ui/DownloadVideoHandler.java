package com.obdera.chinalawedu.phone.course.ui;

import android.os.Handler;

/**
 * 下载页的 handler（页面的基类字段 handler）。请求的结果由 Volley、下载的进度由本地广播在主线程送到，
 * 现在没有消息发到这里。
 */
class DownloadVideoHandler extends Handler {

	DownloadVideoHandler(DownloadVideoActivity activity) {
	}
}
