/*
 * Shows one line of text that scrolls as a marquee once it overflows. Every constructor runs setup
 * after the superclass has applied the XML attributes. isFocused always returns true, so the
 * TextView treats itself as focused and keeps the marquee running without taking real focus.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直具有焦点的TextView
 * 
 */
public class FocusedTextView extends TextView {

	/**加载一个layout用到的构造函数 - 带两个参数的*/
	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**加载一个layout用到的构造函数 - 带三个参数的*/
	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	/**加载一个layout用到的构造函数 - 带一个参数的*/
	public FocusedTextView(Context context) {
		super(context);
		setup();
	}
	
	/** 一些基本的设置*/
	private void setup() {
		setSingleLine(true);
		/**TruncateAt - 如果文件内容超出了一行，那么会自动滚动*/
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	/** 始终视为有焦点，使跑马灯滚动生效 */
	@Override
	public boolean isFocused() {
		return true;
	}
	
}
