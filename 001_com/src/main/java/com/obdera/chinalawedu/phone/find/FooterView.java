/*
 * Shows a question's answer panel: the right answer, the user's answer, a right-or-wrong line and
 * an analysis. Each constructor inflates the layout into this view once, and the setters then fill
 * the cached text views.
 */
package com.obdera.chinalawedu.phone.find;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

public class FooterView extends LinearLayout {

	private TextView rightAnswerView;
	private TextView userAnswerView;
	private TextView isRightView;
	private TextView analysisView;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public FooterView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		// With this view as the root, the layout's views become children of this LinearLayout, so
		// the lookups below find them inside it.
		View rootView = View.inflate(getContext(), R.layout.widget_quesfooter, this);
		rightAnswerView = (TextView) rootView.findViewById(R.id.tv_right_answer);
		userAnswerView = (TextView) rootView.findViewById(R.id.tv_your_answer);
		isRightView = (TextView) rootView.findViewById(R.id.tv_isright);
		// The census line is always hidden, and no setter ever shows it again.
		rootView.findViewById(R.id.tv_ques_census).setVisibility(View.GONE);
		analysisView = (TextView) rootView.findViewById(R.id.tv_ques_analysis);
	}

	public void setRightAnswer(CharSequence text) {
		rightAnswerView.setText(text);
	}

	public void setUserAnswer(CharSequence text) {
		userAnswerView.setText(text);
	}

	public void setIsRight(boolean isRight) {
		// Right shows "回答正确" in green, and wrong shows "回答错误" in red.
		if (isRight) {
			isRightView.setText("回答正确");
			isRightView.setTextColor(Color.GREEN);
		} else {
			isRightView.setText("回答错误");
			isRightView.setTextColor(Color.RED);
		}
	}

	public void setAnalysis(CharSequence text) {
		analysisView.setText(text);
	}
}
