/*
 * Maps a push action to a command class named by the config entry JPUSH_CMD_<action>. execute
 * creates that class by reflection through its no-argument constructor, passes the data string to
 * parseData and then runs doAction, in that order. It returns true only when all of these steps
 * succeed.
 */
package com.obdera.frame.jpush.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;

/**
 * 推送命令：推送消息里的 action 对应一个命令类（设置项 "JPUSH_CMD_" + action 写类名），
 * 命令先解析 data 再执行。
 */
public abstract class JPushCommand {

	private static final String TAG = "JPushCommand";

	protected abstract void parseData(String data);

	protected abstract void doAction(Context ctx);

	/** 按 action 找到命令并执行；没有对应命令时返回 false */
	public static boolean execute(Context ctx, String action, String data) {
		String className = action == null ? null
				: ConfigManager.getInstance().getProperties().getProperty("JPUSH_CMD_" + action);
		// A null action and an action with no config entry both end here.
		if (className == null) {
			Logger.info(TAG, "no command for action " + action);
			return false;
		}
		try {
			JPushCommand command = (JPushCommand) Class.forName(className).newInstance();
			command.parseData(data);
			// A non-Activity context is wrapped so that any activity the command starts gets
			// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from outside an
			// activity.
			command.doAction(ctx instanceof Activity ? ctx : new NewTaskContext(ctx));
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "command " + className + " failed: " + e);
			return false;
		}
	}

	/** 从广播等非页面处执行时，命令打开的页面放进新的任务（系统要求） */
	private static final class NewTaskContext extends ContextWrapper {
		NewTaskContext(Context base) {
			super(base);
		}

		@Override
		public void startActivity(Intent intent) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			super.startActivity(intent);
		}
	}
}
