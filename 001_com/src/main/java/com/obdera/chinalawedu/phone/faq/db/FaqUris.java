/*
 * Gives FAQ code its change-notification Uri by reusing DraftStore.CONTENT_URI.
 */
package com.obdera.chinalawedu.phone.faq.db;

import android.net.Uri;

/** 答疑数据变化的通知地址（与 DraftStore 同一个：提问发出或存为草稿时通知） */
public class FaqUris {
	public static final Uri CONTENT_URI = DraftStore.CONTENT_URI;
}
