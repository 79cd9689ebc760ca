package com.obdera.chinalawedu.phone.app.ui;

import com.obdera.chinalawedu.phone.app.parser.VideoListParser;
import com.obdera.chinalawedu.phone.app.request.RequestTask;
import com.obdera.chinalawedu.phone.app.request.VideoQueryType;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 首页“继续学习”取视频列表的回调：关掉“正在启动播放器”，拿到列表后交给 checkAndPlay。
 */
class VideoQueryCallback implements RequestTask.Listener {

	private final HomeActivity activity;
	private final RequestTask<VideoQueryType> task;

	VideoQueryCallback(HomeActivity activity, RequestTask<VideoQueryType> task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess() {
		DialogUtil.dismissLoading(activity);
		if (activity.isFinishing()) {
			return;
		}
		activity.checkAndPlay((VideoListParser.VideoGroup) task.getResult());
	}

	@Override
	public void onError(String message) {
		DialogUtil.dismissLoading(activity);
		if (!activity.isFinishing()) {
			ToastUtil.show(activity, message);
		}
	}
}
