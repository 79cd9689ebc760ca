/*
 * Shows a string resource as a toast with a prefix chosen by the message level.
 */
package com.obdera.chinalawedu.phone.app.util;

import android.content.Context;

import com.obdera.frame.widget.ToastUtil;

/**
 * 按级别提示一条消息：警告和错误前面加上级别
 */
public class MessageToast {

	public enum MessageLevel {
		INFO(""), WARNING("提示："), ERROR("错误：");

		final String prefix;

		MessageLevel(String prefix) {
			this.prefix = prefix;
		}
	}

	public static void show(Context context, MessageLevel level, int strRes) {
		// The INFO level adds no text, while WARNING and ERROR put their label in front of the
		// message.
		ToastUtil.show(context, level.prefix + context.getString(strRes));
	}
}
