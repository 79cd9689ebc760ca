/*
 * Builds a confirm dialog with no title, entirely in code. DialogViews lays out the message, a
 * divider and a row of cancel and confirm buttons, and ConfirmDialog sets it as content on a
 * transparent window. Both buttons start with a listener that only dismisses; every setter
 * replaces that listener, so a replacement must call dismiss itself if the dialog should close.
 * Callers change text or visibility through getViews.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一段提示文字，下面“取消”“确定”两个按钮。
 * 调用者 show() 之后用 getViews() 改文字、隐藏按钮或换监听；
 * 没有设置监听时两个按钮都只是关闭对话框。
 */
public class ConfirmDialog extends Dialog {

	/**
	 * 对话框的内容：子视图 0 为提示文字，1 为分隔线，2 为按钮行（取消、分隔线、确定）。
	 * messageView 与 messageText、confirmText 与 okButton 与 confirmButton 各是同一个视图。
	 */
	public static class DialogViews extends LinearLayout {
		public final TextView messageText;
		public final TextView messageView;
		public final TextView cancelButton;
		public final TextView confirmButton;
		public final TextView confirmText;
		public final TextView okButton;

		DialogViews(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setBackgroundColor(Color.WHITE);
			// 20 dp converted to pixels for the current screen density.
			int pad = dp(context, 20);

			messageText = new TextView(context);
			messageText.setGravity(Gravity.CENTER);
			messageText.setTextColor(Color.BLACK);
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			messageText.setPadding(pad, pad, pad, pad);
			messageView = messageText;
			addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Height 1 is a one-pixel divider, not 1 dp.
			addView(line(context), new LayoutParams(LayoutParams.MATCH_PARENT, 1));

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(HORIZONTAL);
			cancelButton = button(context, "取消");
			confirmButton = button(context, "确定");
			confirmText = confirmButton;
			okButton = confirmButton;
			int height = dp(context, 48);
			// Zero width with weight 1 on both buttons splits the row evenly around the one-pixel
			// divider.
			buttons.addView(cancelButton, new LayoutParams(0, height, 1));
			buttons.addView(line(context), new LayoutParams(1, LayoutParams.MATCH_PARENT));
			buttons.addView(confirmButton, new LayoutParams(0, height, 1));
			addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		private static TextView button(Context context, String text) {
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setText(text);
			// Fully opaque blue; the alpha byte FF is needed, or the text would be invisible.
			button.setTextColor(0xFF1A7AD9);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			return button;
		}

		private static View line(Context context) {
			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			return line;
		}

		private static int dp(Context context, int value) {
			// Adds 0.5 before truncating to round: 48 dp at density 1.33 is 63.84, plus 0.5 gives
			// 64.34, which becomes 64.
			return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}

	private final DialogViews views;

	public ConfirmDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		views = new DialogViews(context);
		setContentView(views);
		Window window = getWindow();
		if (window != null) {
			// Transparent so only the white DialogViews shows, without the default dialog
			// background.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		views.cancelButton.setOnClickListener(dismiss);
		// Until a setter replaces them, both buttons only close the dialog.
		views.confirmButton.setOnClickListener(dismiss);
	}

	public DialogViews getViews() {
		return views;
	}

	/** 点“确定” */
	public void setConfirmListener(View.OnClickListener listener) {
		// Replaces the dismiss listener, so the dialog stays open after the click unless this
		// listener dismisses it.
		views.confirmButton.setOnClickListener(listener);
	}

	/** 同 setConfirmListener */
	public void setOnConfirmListener(View.OnClickListener listener) {
		setConfirmListener(listener);
	}

	/** 点“取消” */
	public void setOnCloseListener(View.OnClickListener listener) {
		// Also replaces the dismiss listener, so closing is left to the given listener.
		views.cancelButton.setOnClickListener(listener);
	}

	/** 两个按钮用同一个监听，按 view 区分（getViews().cancelButton / confirmButton） */
	public void setButtonListener(View.OnClickListener listener) {
		// Replaces both dismiss listeners; the listener tells the buttons apart by comparing the
		// clicked view.
		views.cancelButton.setOnClickListener(listener);
		views.confirmButton.setOnClickListener(listener);
	}

	/** 同 setButtonListener */
	public void setOnButtonClickListener(View.OnClickListener listener) {
		setButtonListener(listener);
	}
}
