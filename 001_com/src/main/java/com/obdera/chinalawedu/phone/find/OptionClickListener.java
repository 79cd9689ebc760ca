/*
 * List click handler for question options. It ignores clicks while the question view is not
 * clickable, and clicks at positions past the option count. Otherwise it toggles that option in
 * the choice tracker and redraws the list.
 */
package com.obdera.chinalawedu.phone.find;

import android.view.View;
import android.widget.AdapterView;

/** 点选项: 可点时切换选中并刷新列表 */
class OptionClickListener implements AdapterView.OnItemClickListener {

	private final QuestionView questionView;

	OptionClickListener(QuestionView questionView) {
		this.questionView = questionView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 页脚（答案解析）也在列表里, 不是选项
		if (!questionView.clickable || position >= questionView.optionsAdapter.getCount()) {
			return;
		}
		questionView.choiceTracker.toggleOption(position);
		questionView.optionsAdapter.notifyDataSetChanged();
	}
}
