/*
 * Descends one directory level by updating PathActivity's shared currentPath and level fields,
 * then asking it to redisplay.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * 点开一个目录：根目录列表里的是存储根目录的完整路径，子目录列表里的是目录名。
 * 选定目录用每行的“选择”按钮（PathAdapter）。
 */
class PathItemClickListener implements AdapterView.OnItemClickListener {
	private final PathActivity activity;

	PathItemClickListener(PathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = activity.fileNames.get(position);
		// At level 0 the entry is already a full path; deeper levels join the name to currentPath,
		// e.g. /sdcard plus Download gives /sdcard/Download.
		String path = activity.level == 0 ? name : activity.currentPath + File.separator + name;
		// 读不出内容的目录不进去
		if (new File(path).listFiles() == null) {
			return;
		}
		activity.currentPath = path;
		activity.level++;
		activity.showCurrentPath();
	}
}
