/*
 * Handles taps in the paper list's popup menu for the controller's current bank: download, delete
 * and practice record. The popup is always dismissed first. With no bank selected, nothing else
 * happens.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.PopupMenuWindow;
import com.obdera.chinalawedu.phone.exam.task.UpdateService;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 试卷列表菜单：下载试题（要登录、有网，已在下载时不重复开始）、删除试题（先确认）、做题记录
 */
class PopupItemListener implements AdapterView.OnItemClickListener {
	private final PaperController controller;
	private final PopupMenuWindow popup;

	PopupItemListener(PaperController controller, PopupMenuWindow popup) {
		this.controller = controller;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
		PaperActivity activity = controller.activity;
		if (controller.center == null) {
			return;
		}
		switch (position) {
		case PopupMenuWindow.ITEM_DOWNLOAD:
			// The download checks run in order. Not logged in sends the user to login; no network
			// toasts; an UpdateService already running for this bank toasts. Only if all three
			// pass does a download start.
			if (!AppConfig.isLogin()) {
				ToastUtil.show(activity, "请先登录再下载试题");
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else if (!NetUtil.isNetworkAvailable(activity)) {
				ToastUtil.show(activity, com.obdera.chinalawedu.phone.R.string.global_no_internet);
			} else if (controller.isServiceRunning(UpdateService.class.getName())
					&& controller.center.getCenterId().equals("" + UpdateService.centerId)) {
				ToastUtil.show(activity, "正在下载试题");
			} else {
				controller.startDownload();
			}
			break;
		case PopupMenuWindow.ITEM_DELETE:
			controller.showDeleteDialog();
			break;
		case PopupMenuWindow.ITEM_RECORD:
			Intent intent = new Intent(activity, RecordPaperActivity.class);
			// RecordPaperActivity gets record true and the current bank as extras.
			intent.putExtra("record", true);
			intent.putExtra("center", controller.center);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
