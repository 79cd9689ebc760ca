package com.obdera.chinalawedu.phone.course.ui;

import android.os.Handler;

/**
 * 章节列表页的 handler（页面的基类字段 handler）。请求的结果由 Volley 直接在主线程交给监听者，
 * 现在没有消息发到这里。
 */
class VideoHandler extends Handler {

	VideoHandler(VideoActivity activity) {
	}
}
