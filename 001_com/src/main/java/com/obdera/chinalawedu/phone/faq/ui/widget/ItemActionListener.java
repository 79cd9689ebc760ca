/*
 * Callbacks a list item uses; the arguments are untyped, so implementers cast them.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.view.View;

/** 列表项上的操作：update 刷新该项，doAction 执行该项的动作（如删除） */
public interface ItemActionListener {
	void update(Object src, View view, Object object);

	void doAction(Object src, View view, Object object);
}
