/*
 * Two-button confirmation dialog. setContent fills in the message and button texts and works only
 * after construction, because the views it looks up come from the layout set there.
 */
package com.obdera.chinalawedu.phone.faq.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/** 确认框：取消键关闭，确定键交给调用方 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.faq_confirm_dialog);
	}

	public void setContent(View.OnClickListener okListener, String message, String cancelText, String okText) {
		((TextView) findViewById(R.id.faq_confirm_message)).setText(message);
		Button cancel = (Button) findViewById(R.id.faq_confirm_cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses. The OK listener belongs to the caller, which dismisses
				// the dialog itself if needed.
				dismiss();
			}
		});
		Button ok = (Button) findViewById(R.id.faq_confirm_ok);
		ok.setText(okText);
		ok.setOnClickListener(okListener);
	}
}
