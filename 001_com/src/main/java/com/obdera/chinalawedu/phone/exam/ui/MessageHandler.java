/*
 * Receives the fetched wrong or favorite question list on the UI thread. A null or empty list
 * toasts and closes the activity. Otherwise the list becomes the activity's questions and the
 * adapter and submit button are shown.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 错题/收藏题取回后（obj 为题目列表）：显示题目，没有题目时提示后关闭
 */
class MessageHandler extends Handler {
	private final ErrorOrStoreActivity activity;

	MessageHandler(ErrorOrStoreActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		ArrayList<Question> list = (ArrayList<Question>) msg.obj;
		if (list == null || list.isEmpty()) {
			ToastUtil.show(activity, "没有题目");
			activity.finish();
			return;
		}
		activity.questions = list;
		// Reset to 0 so a new list never keeps the index from a previous one.
		activity.currentIndex = 0;
		activity.hideLoading();
		activity.bindAdapter(activity.paperType);
		activity.submitButton.setVisibility(View.VISIBLE);
	}
}
