/*
 * Holds one TextView, fixed at construction, and shows whatever tip text setTip is given.
 */
package com.obdera.chinalawedu.phone.app.view;

import android.widget.TextView;

/**
 * 导课页的提示（怎样从电脑客户端连上来）
 */
public class ImportTipView {
	private final TextView text;

	ImportTipView(TextView text) {
		this.text = text;
	}

	public void setTip(String tip) {
		text.setText(tip);
	}
}
