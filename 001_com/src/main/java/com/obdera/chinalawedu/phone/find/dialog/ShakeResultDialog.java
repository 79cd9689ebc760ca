/*
 * Dialog without a title that shows a shake result. Its title is picked from the result's code and
 * type. Its message is the server message or, when that is empty, a text derived from the same
 * title resource. The OK button dismisses the dialog and, for code 1 with type 1, opens
 * ShakeQuestionActivity. Every dismissal notifies the optional ResultListener.
 */
package com.obdera.chinalawedu.phone.find.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.model.ShakeResult;

/**
 * 摇一摇结果框
 */
public class ShakeResultDialog extends Dialog {

	/** 结果框关闭 **/
	public interface ResultListener {
		void onResultClosed();
	}

	private ResultListener resultListener;

	public ShakeResultDialog(final Activity activity, final ShakeResult result) {
		super(activity);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_shake_result);
		((TextView) findViewById(R.id.shake_result_title)).setText(titleRes(result));
		String message = result.msg;
		if (TextUtils.isEmpty(message)) {
			int res = titleRes(result);
			// Example: code 1 and type 2 with an empty msg show the coin string as the message as
			// well. Code 0 maps to the generic title, which is swapped here for the none string.
			message = activity.getString(res != R.string.shake_result_title ? res
					: R.string.shake_result_none);
		}
		((TextView) findViewById(R.id.shake_result_message)).setText(message);
		findViewById(R.id.shake_result_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// 摇到习题: 打开习题页作答
				if (result.code == 1 && result.type == 1) {
					activity.startActivity(new android.content.Intent(activity,
							com.obdera.chinalawedu.phone.find.ShakeQuestionActivity.class));
				}
			}
		});
		// Reporting from the dismiss listener, rather than from the button, means a back press or
		// a cancel also reports the close.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (resultListener != null) {
					resultListener.onResultClosed();
				}
			}
		});
	}

	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	private static int titleRes(ShakeResult result) {
		// Any non-1 code gets the generic title whatever its type, and so do type 4 and unknown
		// types.
		if (result.code != 1) {
			return R.string.shake_result_title;
		}
		switch (result.type) {
		case 1:
			return R.string.shake_result_question;
		case 2:
			return R.string.shake_result_coin;
		case 3:
			return R.string.shake_result_near;
		case 5:
			return R.string.shake_result_studycard;
		default:
			return R.string.shake_result_title;
		}
	}
}
