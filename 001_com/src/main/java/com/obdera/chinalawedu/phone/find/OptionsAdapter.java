/*
 * Adapter that draws each option of one question as a padded TextView reading value, a dot and
 * then the text. Selected options are shaded light blue and the rest are transparent. The count is
 * the size of the question's option list, so positions beyond it belong to other list entries such
 * as a footer.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.exam.entity.Option;
import com.obdera.chinalawedu.phone.exam.entity.Question;

/** 一道题的选项: "A. 文字", 选中的高亮 */
class OptionsAdapter extends BaseAdapter {

	private final Context context;
	private final Question question;

	OptionsAdapter(Context context, Question question) {
		this.context = context;
		this.question = question;
	}

	@Override
	public int getCount() {
		return question.getOptionList().size();
	}

	@Override
	public Object getItem(int position) {
		return question.getOptionList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since options get no other identifier here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Option option = (Option) getItem(position);
		view.setPadding(20, 20, 20, 20);
		view.setText(option.getValue() + ". " + option.getText());
		// Only selected == 1 marks a chosen option; any other value draws no highlight.
		view.setBackgroundColor(option.getSelected() == 1 ? Color.parseColor("#CCE5FF") : Color.TRANSPARENT);
		return view;
	}
}
