/*
 * A single static, unsynchronized list shared by all callers. It has no methods of its own, so
 * each activity must add and remove itself.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的题库界面。各界面在创建时加入、销毁时移出，需要时可一次全部关闭。
 * 只在主线程使用。
 */
public class ActivityStack {
	public static List<Activity> activities = new ArrayList<Activity>();
}
