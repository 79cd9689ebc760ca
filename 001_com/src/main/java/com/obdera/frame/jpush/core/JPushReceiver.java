/*
 * Handles the JPush custom-message broadcast and ignores every other action. It parses the extra
 * JSON for action and data, stores the message in the history provider when one is configured,
 * then hands the action to JPushCommand. The message is stored before the command runs. It is
 * still stored when the extra is missing or invalid, with a null action and data.
 */
package com.obdera.frame.jpush.core;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;

import org.json.JSONObject;

import java.util.Date;

/**
 * 收到推送的自定义消息：存入推送历史（设置项 URI_JPUSH_HISTORY 的 provider，未读），
 * 再按附加字段 {"action":..,"data":..} 执行对应的 JPushCommand。
 * 动作和附加字段的名字是推送 SDK 的（cn.jpush.android.*）。
 */
public class JPushReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String action = null;
		String data = null;
		String extra = intent.getStringExtra(EXTRA_EXTRA);
		// Malformed JSON is only printed and leaves action and data null, so the message is still
		// stored and execute returns false.
		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject json = new JSONObject(extra);
				// Absent keys fall back to null rather than an empty string.
				action = json.optString("action", null);
				data = json.optString("data", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String uri = ConfigManager.getInstance().getProperties().getProperty("URI_JPUSH_HISTORY");
		// Without a URI_JPUSH_HISTORY entry nothing is stored, but the command still runs.
		if (uri != null) {
			ContentValues cv = new ContentValues();
			cv.put("msg_id", intent.getStringExtra(EXTRA_MSG_ID));
			cv.put("title", intent.getStringExtra(EXTRA_TITLE));
			cv.put("message", intent.getStringExtra(EXTRA_MESSAGE));
			cv.put("date", DateUtil.format(new Date()));
			cv.put("action", action);
			cv.put("data", data);
			// State 0 marks the entry as unread.
			cv.put("state", 0);
			context.getContentResolver().insert(Uri.parse(uri), cv);
		}
		JPushCommand.execute(context, action, data);
	}
}
