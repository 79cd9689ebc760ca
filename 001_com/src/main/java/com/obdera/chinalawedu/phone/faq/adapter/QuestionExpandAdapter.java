/*
 * Adapter for an expandable question list: each group is a thread showing its title with subject
 * name and time, and its children are the thread's questions with their answers. All rows reuse
 * the faq_question_item layout. On child rows the delete button shows unless the list is in
 * essence mode, and a tap on it hands this adapter, the tapped view and that question to the child
 * action listener. expandGroups opens the groups once data is set.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.entity.Question2;
import com.obdera.chinalawedu.phone.faq.ui.widget.ItemActionListener;
import com.obdera.frame.widget.GroupListAdapter;

import java.util.List;

/**
 * 答疑的分组列表：组为一个提问（标题、科目、时间），子项为其中每条问题和老师的解答；
 * 不是精华答疑时子项上有删除
 */
public class QuestionExpandAdapter extends GroupListAdapter<Question2, Question> {

	private final Context context;
	private final boolean isEssence;
	private MediaPlayer player;
	private ItemActionListener expandClickListener, expandLongClickListener, childActionListener,
			groupActionListener;

	public QuestionExpandAdapter(Context context, List<Question2> groups, boolean isEssence) {
		super(groups);
		this.context = context;
		this.isEssence = isEssence;
	}

	/** 展开所有组 */
	public void expandGroups(ExpandableListView listView, List<Question2> items) {
		// Indexes come from items, not from the adapter, so items should be the list the adapter
		// shows; a null list expands nothing.
		for (int i = 0; items != null && i < items.size(); i++) {
			listView.expandGroup(i);
		}
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setExpandClickListener(ItemActionListener listener) {
		expandClickListener = listener;
	}

	public void setExpandLongClickListener(ItemActionListener listener) {
		expandLongClickListener = listener;
	}

	public void setChildActionListener(ItemActionListener listener) {
		childActionListener = listener;
	}

	public void setGroupActionListener(ItemActionListener listener) {
		groupActionListener = listener;
	}

	@Override
	protected List<Question> getChildren(Question2 group) {
		return group.getItems();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.faq_question_item, null);
		// groups is the list held by GroupListAdapter; subject and time share one line, separated
		// by two spaces.
		Question2 thread = groups.get(groupPosition);
		((TextView) view.findViewById(R.id.faq_item_title)).setText(thread.getTitle());
		((TextView) view.findViewById(R.id.faq_item_answer)).setText(thread.getSubjectName() + "  " + thread.getTime());
		view.findViewById(R.id.faq_item_delete).setVisibility(View.GONE);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.faq_question_item, null);
		// Final so the delete listener below captures the question of this row.
		final Question question = getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.faq_item_title)).setText(question.getContent());
		String answer = question.getAnswerContent();
		((TextView) view.findViewById(R.id.faq_item_answer)).setText(answer == null || answer.length() == 0
				? context.getString(R.string.faq_not_answered) : answer);
		View delete = view.findViewById(R.id.faq_item_delete);
		// Visibility is set on every bind, so a recycled row never keeps the state of another list
		// mode.
		delete.setVisibility(isEssence ? View.GONE : View.VISIBLE);
		// A new listener is set on each bind, replacing the old one, so a recycled row acts on the
		// question it now shows.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no child listener set, a tap on delete does nothing.
				if (childActionListener != null) {
					childActionListener.doAction(QuestionExpandAdapter.this, v, question);
				}
			}
		});
		return view;
	}
}
