/*
 * Shows a question's option strings, one platform single-line row per option, in list order.
 */
package com.obdera.chinalawedu.phone.exam.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 原题的选项列表（"A. …"）
 */
public class QuestionAdapter extends ArrayAdapter<String> {

	public QuestionAdapter(Context context, List<String> options) {
		super(context, android.R.layout.simple_list_item_1, options);
	}
}
