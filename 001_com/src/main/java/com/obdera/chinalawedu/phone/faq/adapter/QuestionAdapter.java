/*
 * List adapter for the questions of one thread: each row shows a question's content and, under it,
 * its answer with the 答： prefix or a not-answered text. Rows use the shared faq_question_item
 * layout with its delete button hidden.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.entity.Question;

import java.util.List;

/** 一个提问的问与答：每项一条问题（或追问）和老师的解答 */
public class QuestionAdapter extends BaseAdapter {

	/** 解答上的操作（如评价），operateUrl 为操作地址 */
	public interface AnswerOptionsListener {
		/**
		 * actionType tells the listener which action was taken on the answer.
		 */
		void onClick(String operateUrl, Question question, int actionType);
	}

	private final Context context;
	private final List<Question> questions;
	private final String subjectName;
	private final boolean isEssence;
	private MediaPlayer voicePlayer;
	private AnswerOptionsListener answerOptionsListener;

	public QuestionAdapter(Context context, List<Question> questions, String subjectName, boolean isEssence) {
		this.context = context;
		this.questions = questions;
		this.subjectName = subjectName;
		this.isEssence = isEssence;
	}

	/** 播放语音的播放器，没有播放过时为 null */
	public MediaPlayer getVoicePlayer() {
		return voicePlayer;
	}

	public void setAnswerOptionsListener(AnswerOptionsListener listener) {
		answerOptionsListener = listener;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is used as a faq_question_item row, since its ids are looked up
		// directly.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.faq_question_item, null);
		Question question = questions.get(position);
		((TextView) view.findViewById(R.id.faq_item_title)).setText(question.getContent());
		String answer = question.getAnswerContent();
		((TextView) view.findViewById(R.id.faq_item_answer)).setText(answer == null || answer.length() == 0
				? context.getString(R.string.faq_not_answered) : "答：" + answer);
		// The shared layout's delete button is hidden on every bind, including recycled rows.
		view.findViewById(R.id.faq_item_delete).setVisibility(View.GONE);
		return view;
	}
}
