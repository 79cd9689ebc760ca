/*
 * Shows saved drafts as checkbox rows with content and submit time. A non-null flags array
 * switches on edit mode, where row i is ticked when flags[i][0] is 1; setSelectedFlags swaps the
 * array and redraws the list.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obdera.chinalawedu.phone.faq.entity.Question;

import java.util.List;

/** 草稿列表：每项显示草稿内容；有选中标志（编辑模式）时带勾选框，flags[i][0] 为 1 表示选中 */
public class DraftAdapter extends BaseAdapter {

	private final Context context;
	private final List<Question> drafts;
	/**
	 * Null outside edit mode; rows past its length show unticked.
	 */
	private int[][] selectedFlags;

	public DraftAdapter(Context context, List<Question> drafts, int[][] selectedFlags) {
		this.context = context;
		this.drafts = drafts;
		this.selectedFlags = selectedFlags;
	}

	public void setSelectedFlags(int[][] selectedFlags) {
		this.selectedFlags = selectedFlags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public Object getItem(int position) {
		return drafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox view = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		Question draft = drafts.get(position);
		view.setText(draft.getContent() + "\n" + draft.getSubmitTime());
		// The checkbox neither takes focus nor handles clicks itself, so taps go to the list row
		// instead.
		view.setFocusable(false);
		view.setClickable(false);
		boolean editing = selectedFlags != null;
		// Outside edit mode the box graphic is hidden with a transparent drawable.
		view.setButtonDrawable(editing ? android.R.drawable.checkbox_off_background : android.R.color.transparent);
		view.setChecked(editing && position < selectedFlags.length && selectedFlags[position][0] == 1);
		if (editing) {
			// In edit mode the drawable is picked again from the checked state, e.g. flags
			// [[1],[0]] show row 0 ticked and row 1 empty.
			view.setButtonDrawable(view.isChecked() ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
		}
		return view;
	}
}
