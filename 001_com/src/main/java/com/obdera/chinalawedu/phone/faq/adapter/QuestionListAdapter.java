/*
 * Flat list of question threads that takes mixed items: a Question2 shows its title and the answer
 * of its first item, and any other item is read as a Question and shows its content and answer. An
 * empty or null answer shows the not-answered string, and the delete button is always hidden.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.entity.Question2;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 答疑的平铺列表：每项一个提问（Question2 取其标题和第一条解答，Question 取其内容和解答）
 */
public class QuestionListAdapter extends ItemsAdapter<Object> {

	private final Context context;
	private MediaPlayer player;

	public QuestionListAdapter(Context context, List<?> items) {
		// The cast is unchecked and only changes the static type of the list.
		super((List<Object>) items);
		this.context = context;
	}

	/** 播放语音提问的播放器，没有播放过时为 null */
	public MediaPlayer getPlayer() {
		return player;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.faq_question_item, null);
		Object item = items.get(position);
		String title, answer;
		if (item instanceof Question2) {
			Question2 thread = (Question2) item;
			title = thread.getTitle();
			// A thread with no items gets an empty answer, which then shows as not answered.
			answer = thread.getItems().isEmpty() ? "" : thread.getItems().get(0).getAnswerContent();
		} else {
			// Any item that is not a Question2 must be a Question, or this cast throws
			// ClassCastException.
			Question question = (Question) item;
			title = question.getContent();
			answer = question.getAnswerContent();
		}
		((TextView) view.findViewById(R.id.faq_item_title)).setText(title);
		((TextView) view.findViewById(R.id.faq_item_answer)).setText(answer == null || answer.length() == 0
				? context.getString(R.string.faq_not_answered) : answer);
		view.findViewById(R.id.faq_item_delete).setVisibility(View.GONE);
		return view;
	}
}
