/*
 * Turns the ZipTask list into plain TextView rows showing the package name and a status label.
 * Rows read each task's status every time they are drawn, so callers set the status first and then
 * refresh the list.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.cwarepackage.core.ZipTask;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/** 导入列表：每行一个课件包，名称和导入状态 */
class ImportAdapter extends ItemsAdapter<ZipTask> {
	private final Context context;

	ImportAdapter(Context context, List<ZipTask> tasks) {
		super(tasks);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is a TextView; otherwise a new one is built.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ZipTask task = items.get(position);
		view.setText(task.getName() + "  " + statusText(task.getStatus()));
		return view;
	}

	/**
	 * Maps status codes to labels. Any code without a case here, for example UNZIP_FAILED when it
	 * matches none of them, shows the default unzip-failed text.
	 */
	static String statusText(int status) {
		switch (status) {
		case ZipTask.IMPORTING:
			return "导入中";
		case ZipTask.DONE:
			return "导入成功";
		case 6:
			return "无网络，导入失败";
		case 8:
			return "包中没有课件";
		case ZipTask.NOT_ALLOWED:
			return "未购买此课程，不能导入";
		case 10:
			return "存储空间不足";
		default:
			return "解压失败";
		}
	}
}
