/*
 * Starts an update check through Updater with the app key and handles the result messages Updater
 * sends to ResultHandler on the main looper. A forced-close result exits the app when the context
 * is an activity. The unforced result shows a no-update toast only for a manual check when Updater
 * holds no update info. All three check methods do the same work.
 */
package com.obdera.frame.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obdera.frame.util.ExitUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.lib.analysis.Updater;

/**
 * 检查新版本：设置页（用户点“检查更新”）和主页（自动）共用。
 * 向服务器取更新信息、弹出更新对话框、下载和安装都由 002_lib 的 {@link Updater} 完成；这里只传应用的
 * appkey，并处理它最后发回的结果：强制更新被拒绝或失败时关闭应用，用户自己检查时没有新版本就提示。
 */
public class UpdateChecker {
	private final Context context;
	/** true：自动检查（没有新版本时不提示） */
	private final boolean auto;
	private Updater updater;

	/** 自动检查 */
	public UpdateChecker(Context context) {
		this(context, true);
	}

	public UpdateChecker(Context context, boolean auto) {
		this.context = context;
		this.auto = auto;
	}

	/** 检查更新（appkey 取自清单的 meta-data） */
	public void check() {
		// Each call makes a new Updater, and ResultHandler reads whichever one was created last.
		updater = new Updater(context, new ResultHandler());
		updater.checkUpdate(PhoneUtil.getAppKey(context));
	}

	/** 主页按当前科目调用：更新信息只按应用（appkey）区分，和科目无关 */
	public void check(String subjectId) {
		check();
	}

	public void checkUpdate() {
		check();
	}

	/** Updater 的结果 */
	private class ResultHandler extends Handler {
		ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Updater.FORCE_CLOSE_APP:
				// 强制更新被拒绝或下载失败：不能继续用旧版本
				if (context instanceof Activity) {
					ExitUtil.exit((Activity) context);
				}
				break;
			case Updater.UNFORCE_CLOSE_APP:
				// 没有取到更新信息就是已是最新版本（用户忽略了更新时不提示）
				if (!auto && updater.getUpdate() == null) {
					Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
