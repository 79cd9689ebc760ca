/*
 * Turns the result of loading the question-bank list into a toast on the UI thread. The message's
 * what is one of CenterAdapter's MSG_ codes. A loaded but empty list, a failed load and no network
 * each get their own message.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.frame.widget.ToastUtil;

import java.util.List;

/**
 * 题库列表的加载结果（what 取 CenterAdapter 的 MSG_*）：没有题库或取不到时提示
 */
public class CenterHandler extends Handler {
	private final Activity activity;

	public CenterHandler(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Every message is skipped once the activity is finishing, so a closing screen shows no
		// toast.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case CenterAdapter.MSG_LOADED:
			// For MSG_LOADED, obj must be a List of ExamCenter. A non-empty list needs no toast.
			if (((List<ExamCenter>) msg.obj).isEmpty()) {
				ToastUtil.showMessage(activity, R.string.exam_no_question);
			}
			break;
		case CenterAdapter.MSG_LOAD_FAILED:
			ToastUtil.showMessage(activity, "题库加载失败，请稍后再试");
			break;
		case CenterAdapter.MSG_NO_NETWORK:
			ToastUtil.showMessage(activity, R.string.global_no_internet);
			break;
		}
	}
}
