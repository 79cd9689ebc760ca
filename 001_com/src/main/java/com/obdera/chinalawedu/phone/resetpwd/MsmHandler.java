/*
 * Handler that updates the SMS code page from messages: what 10 carries a code string for the code
 * field, what 20 carries the elapsed countdown seconds as a Long.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.os.Handler;
import android.os.Message;

/**
 * 短信验证码页的消息：10 收到短信里的验证码，填进输入框；20 倒计时已走的秒数（-1 没有倒计时），
 * 倒计时中“获取验证码”不可点，显示剩余秒数
 */
class MsmHandler extends Handler {

	private final GetMsmCodeActivity activity;

	MsmHandler(GetMsmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			activity.codeEdit.setText((String) msg.obj);
			// Cursor moved to the end so typing continues after the filled-in code.
			activity.codeEdit.setSelection(activity.codeEdit.length());
		} else if (msg.what == 20) {
			long time = (Long) msg.obj;
			if (time < 0 || time >= AlarmServiceThread.MAX_TIME) {
				activity.getCodeButton.setEnabled(true);
				activity.getCodeButton.setText("获取验证码");
			} else {
				activity.getCodeButton.setEnabled(false);
				// Example: 15 seconds elapsed shows "45秒后重新获取"; -1 or 60 and above re-enable the
				// button instead.
				activity.getCodeButton.setText((AlarmServiceThread.MAX_TIME - time) + "秒后重新获取");
			}
		}
	}
}
