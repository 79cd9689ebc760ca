/*
 * Shows one exam question: an HTML title, a list of options, and a FooterView added to the list to
 * show the answer. setData binds a Question to an OptionsAdapter and an item click listener,
 * ChoiceTracker keeps each Option's selected flag and a list of chosen values in step, and the
 * footer stays hidden until showFooter. The footer setters only pass text to that FooterView.
 */
package com.obdera.chinalawedu.phone.find;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.entity.Option;
import com.obdera.chinalawedu.phone.exam.entity.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionView extends LinearLayout {
	private static final String TAG = QuestionView.class.getSimpleName();
	private TextView titleView;
	private ListView optionsList;
	private FooterView footer;
	private Question question;
	/**
	 * Created once per view and never replaced, so its chosen list carries over when setData binds
	 * a new question.
	 */
	ChoiceTracker choiceTracker;
	BaseAdapter optionsAdapter;
	private AdapterView.OnItemClickListener itemClickListener = new OptionClickListener(this);
	/**
	 * Holds the value passed to setClickable, which the option click listener can read.
	 */
	boolean clickable = true;

	public QuestionView(Context context) {
		super(context);

		initView();
	}

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QuestionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		View rootView = View.inflate(getContext(), R.layout.view_question, this);
		optionsList = (ListView) rootView.findViewById(R.id.lvOptions);
		titleView = (TextView) rootView.findViewById(R.id.tvTitle);
		footer = new FooterView(getContext());
		footer.setVisibility(View.GONE);
		// The footer is added before any adapter is set, so it follows the options as the last
		// row.
		optionsList.addFooterView(footer);
		choiceTracker = new ChoiceTracker();
	}

	public void setData(final Question question) {
		this.question = question;
		// The null question is stored before the return, so getData then returns null while the
		// previous adapter and title stay on screen.
		if (question == null) {
			Log.e(TAG, "setData param is null.");
			return;
		}

		titleView.setText(Html.fromHtml(question.getContent()));
		// Each call builds a new adapter from this question's option list. The list and the
		// adapter share the same Option objects, so their selected flags are the same.
		optionsAdapter = null;
		optionsAdapter = new OptionsAdapter(getContext(), question);
		optionsList.setAdapter(optionsAdapter);
		optionsList.setOnItemClickListener(itemClickListener);
	}

	public Question getData() {
		return question;
	}

	public List<String> getChosenOptions() {
		// Returns the tracker's own list, not a copy, so changes made through it change the
		// tracked choices.
		return choiceTracker.getChosen();
	}

	public void showFooter() {
		footer.setVisibility(View.VISIBLE);
		// Only the visibility changes; the footer shows whatever the setters have already put in
		// it.
		invalidate();
	}

	public void setRightAnswer(CharSequence text) {
		footer.setRightAnswer(text);
	}

	public void setUserAnswer(CharSequence text) {
		footer.setUserAnswer(text);
	}

	public void setIsRight(boolean isRight) {
		footer.setIsRight(isRight);
	}

	public void setAnalysis(CharSequence text) {
		footer.setAnalysis(text);
	}

	@Override
	public void setClickable(boolean clickable) {
		// Only the field is stored. The superclass is not called, so the view's own clickable flag
		// is left as it was.
		this.clickable = clickable;
	}

	class ChoiceTracker {
		private List<String> chosen = new ArrayList<String>();
		private ChoiceTracker() {}

		/**
		 * i is an index into the question's option list, and an index outside it throws. Types 1
		 * and 3 are single choice and type 2 is multiple choice. Other types log an error and
		 * change nothing.
		 */
		void toggleOption(int i) {
			if (question == null) {

				return;
			}
			switch (question.getType()) {
				case 1:
				case 3:
					// 单选：只保留当前选项
					if (((Option) question.getOptionList().get(i)).getSelected() == 0) {
						// Tapping an option that is already selected does nothing here, so a
						// single-choice answer cannot be cleared by tapping. Otherwise every flag
						// is reset and chosen keeps only this value.
						clearSelections();
						((Option) question.getOptionList().get(i)).setSelected(1);
						chosen.clear();
						chosen.add(((Option) question.getOptionList().get(i)).getValue());
					}
					break;
				case 2:
					// 多选：切换当前选项
					if (((Option) question.getOptionList().get(i)).getSelected() == 0) {
						((Option) question.getOptionList().get(i)).setSelected(1);
						// Each tap flips the option. Tapping option 0, then 2, then 0 again leaves
						// only option 2's value in chosen.
						chosen.add(((Option) question.getOptionList().get(i)).getValue());
					} else {
						((Option) question.getOptionList().get(i)).setSelected(0);
						// The value is removed by equality, and only the first equal string goes,
						// so two options with the same value would share one entry.
						chosen.remove(((Option) question.getOptionList().get(i)).getValue());
					}
					break;
				default:
					Log.e(TAG, "未知题型.type=" + question.getType());
					break;
			}
		}

		void clearSelections() {
			if (question == null) {
				return;
			}

			// Only the Option flags are reset here; the chosen list is not touched. Single choice
			// clears it separately.
			int optionCnt = question.getOptionList().size();
			for (int i = 0; i < optionCnt; ++i) {
				((Option) question.getOptionList().get(i)).setSelected(0);
			}
		}

		List<String> getChosen() {
			// This is the live list that getChosenOptions returns.
			return chosen;
		}
	}
}
