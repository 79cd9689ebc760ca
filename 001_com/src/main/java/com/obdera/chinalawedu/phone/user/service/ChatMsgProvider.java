/*
 * Holds only the content URI that new-message notifications and the chat page's observer share.
 */
package com.obdera.chinalawedu.phone.user.service;

import android.net.Uri;

/**
 * 助教留言有新消息时的通知地址：收到新留言（推送）的一方对它 notifyChange，打开的留言页就重新加载
 */
public class ChatMsgProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.chinalawedu.phone.chatmsg");
}
