/*
 * Waiting dialog built on any given layout that cannot be dismissed by a touch outside it.
 */
package com.obdera.chinalawedu.phone.faq.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 提交时的等待框，布局里用 id progress_dialog_message 显示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme, int layoutRes) {
		super(context, theme);
		setContentView(layoutRes);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		TextView messageView = (TextView) findViewById(R.id.progress_dialog_message);
		// A layout without this id is allowed; the message is then ignored.
		if (messageView != null) {
			messageView.setText(message);
		}
	}
}
