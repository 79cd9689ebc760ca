/*
 * Holds only the content URI that subject-based pages watch for a full refresh.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.net.Uri;

/**
 * “我的考试”。这里只有它的更新通知地址：科目变了时在此 URI 上 notifyChange，按科目分页的页面据此刷新。
 */
public class MyExamActivity {
	public static final Uri UPDATE_ALL_URI = Uri.parse("content://com.obdera.chinalawedu.phone.myexam/update_all");
}
