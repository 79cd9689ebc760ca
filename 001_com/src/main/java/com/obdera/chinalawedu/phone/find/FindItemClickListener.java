/*
 * Opens a find-list item. A target class takes priority. Otherwise a non-empty url is opened with
 * ACTION_VIEW, and an item with neither, or a null item, does nothing.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 发现列表点击: 打开该项的界面,没有界面时用浏览器打开它的网址
 */
public class FindItemClickListener {

	private final FindActivity activity;

	public FindItemClickListener(FindActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(FindItem item) {
		if (item == null) {
			return;
		}
		if (item.targetClass != null) {
			activity.startActivity(new Intent(activity, item.targetClass));
		} else if (!TextUtils.isEmpty(item.url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
		}
	}
}
