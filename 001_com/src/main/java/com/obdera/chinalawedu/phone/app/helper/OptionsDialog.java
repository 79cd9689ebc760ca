/*
 * Dialog that shows a vertical list of text options and reports the index of the one tapped. The
 * layout is set in the constructor, and setOptions fills the list.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 选项对话框：一列文字选项，点一项就把它的序号交给监听
 */
public class OptionsDialog extends Dialog {

	/** 选中了第 index 项（从 0 起） */
	public interface OnOptionListener {
		void onOption(int index);
	}

	public OptionsDialog(Context context, int themeRes) {
		super(context, themeRes);
		// Set here so that findViewById in setOptions finds the list container.
		setContentView(R.layout.setting_options_dialog);
	}

	public void setOptions(final OnOptionListener listener, String... labels) {
		LinearLayout list = (LinearLayout) findViewById(R.id.setting_options);
		// Clears earlier options, so calling setOptions again replaces the list instead of
		// appending to it.
		list.removeAllViews();
		for (int i = 0; i < labels.length; i++) {
			// Inflated with the list as parent but not attached, so layout params apply, then
			// added explicitly below.
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.setting_option_item, list, false);
			item.setText(labels[i]);
			// Final copy of the loop counter for the click listener.
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is not dismissed here. The listener decides whether to close it.
					listener.onOption(index);
				}
			});
			list.addView(item);
		}
	}
}
