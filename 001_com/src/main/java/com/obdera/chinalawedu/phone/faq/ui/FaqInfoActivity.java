/*
 * Fills the detail screen from Intent extras: title and content from the questioninfo Question,
 * then one line of subject name and submit time.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.entity.Question;

/**
 * 提问发出后的问题详情：标题、内容、科目和提交时间（老师解答后出现在我的答疑里）
 */
public class FaqInfoActivity extends BaseUIActivity {

	@Override
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_info_activity, null);
	}

	@Override
	protected void initViews() {
		titleView.setTitle("我的提问");
		titleView.hideRightButton();
		Question question = (Question) getIntent().getSerializableExtra("questioninfo");
		// Without a Question, the title and content views keep their layout text.
		if (question != null) {
			((TextView) findViewById(R.id.faq_info_title)).setText(question.getTitle());
			((TextView) findViewById(R.id.faq_info_content)).setText(question.getContent());
		}
		// A missing subject is left out; otherwise two spaces separate it from the time, so "Law"
		// and "09:30" show as "Law  09:30".
		String subject = getIntent().getStringExtra("subjectName");
		((TextView) findViewById(R.id.faq_info_time)).setText(
				(subject == null ? "" : subject + "  ") + getIntent().getStringExtra("submittime"));
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}
}
