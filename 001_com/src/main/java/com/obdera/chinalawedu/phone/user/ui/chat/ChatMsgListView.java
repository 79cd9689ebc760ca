/*
 * Builds the message screen in code as a vertical column. It holds a hidden failure notice, the
 * message list taking all spare height, and an input row with a text field and send button. The
 * setters forward listeners and the adapter to the inner list, so callers reach the child views
 * only through these methods and getListView.
 */
package com.obdera.chinalawedu.phone.user.ui.chat;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.adapter.ChatMsgAdapter;
import com.obdera.chinalawedu.phone.user.view.ChatListView;

/**
 * 留言页的主体：留言列表，下面是输入框和发送键（setOnClickListener 设的是发送键的监听）
 */
public class ChatMsgListView extends LinearLayout {
	private final ChatListView listView;
	private final TextView failedView;
	private final EditText input;
	private final Button sendButton;

	public ChatMsgListView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		failedView = new TextView(activity);
		failedView.setText(R.string.user_customer_history_fault);
		failedView.setVisibility(GONE);
		addView(failedView);
		listView = new ChatListView(activity);
		// Height 0 with weight 1 makes the list fill whatever space the notice and input row
		// leave.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputRow = new LinearLayout(activity);
		input = new EditText(activity);
		input.setId(R.id.chat_input);
		inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(activity);
		sendButton.setId(R.id.chat_send);
		sendButton.setText(R.string.user_chat_send);
		inputRow.addView(sendButton);
		addView(inputRow);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Overridden so a click listener set on this view goes to the send button, and the
		// container itself gets none.
		sendButton.setOnClickListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(ChatListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public void setLoadMoreListener(ChatListView.LoadMoreListener listener, int key) {
		listView.setLoadMoreListener(listener, key);
	}

	public void setAdapter(ChatMsgAdapter adapter) {
		listView.setAdapter(adapter);
		// Scrolls to the last row, which is the newest when messages come oldest first. An empty
		// adapter gives position -1.
		listView.setSelection(adapter.getCount() - 1);
	}

	public ChatListView getListView() {
		return listView;
	}

	/** 重新加载失败：列表上方给出提示 */
	public void showLoadFailed() {
		failedView.setVisibility(VISIBLE);
	}

	/** 回到初始状态：无提示、输入框为空 */
	public void reset() {
		failedView.setVisibility(GONE);
		input.setText("");
	}

	public String getInputText() {
		// Leading and trailing spaces are dropped, so input of only spaces reads as empty.
		return input.getText().toString().trim();
	}

	/** 历史页只看不发 */
	public void hideInput() {
		((android.view.View) input.getParent()).setVisibility(GONE);
	}
}
