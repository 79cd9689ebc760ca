/*
 * Holds a title and content as string resource ids, where 0 means unset, and show joins them into
 * one short Toast.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 一条短提示（标题为 0 时只显示内容）
 */
public class MessageTip {

	private final Context context;
	private int title;
	private int content;

	public MessageTip(Context context) {
		this.context = context;
	}

	public MessageTip setTitle(int title) {
		this.title = title;
		return this;
	}

	public MessageTip setContent(int content) {
		this.content = content;
		return this;
	}

	public void show() {
		String text = content == 0 ? "" : context.getString(content);
		if (title != 0) {
			// With both set the text is "title：content"; with only a title, just the title; with
			// neither, the toast is empty.
			text = context.getString(title) + (TextUtils.isEmpty(text) ? "" : "：" + text);
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
