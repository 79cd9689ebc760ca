/*
 * A plain Dialog on the given context, with no layout or behavior of its own.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 分享对话框（资讯详细页持有；分享渠道的 SDK 不在本程序里，页面只判断它是否显示并关闭它）
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context) {
		super(context);
	}
}
