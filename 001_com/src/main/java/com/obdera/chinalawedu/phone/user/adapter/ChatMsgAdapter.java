/*
 * Builds one row per chat message, with the time above the content. A row is aligned right when
 * its sender equals the account acc and left otherwise. Messages from the other side at or after
 * position lastAccept are shown in bold.
 */
package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.user.entity.ChatMessage;

import java.util.List;

/**
 * 留言列表：自己（账号 acc）发的靠右，助教的靠左；第 lastAccept 条以后助教的新留言加粗
 */
public class ChatMsgAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatMessage> messages;
	private final String acc;
	/**
	 * Index of the first message treated as new. With lastAccept 5, messages from the other side
	 * at positions 5 and later are bold.
	 */
	private final int lastAccept;

	public ChatMsgAdapter(Context context, List<ChatMessage> messages, String acc, int lastAccept) {
		this.context = context;
		this.messages = messages;
		this.acc = acc;
		this.lastAccept = lastAccept;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 是自己发的 */
	public boolean isMine(int position) {
		// A null acc matches no sender, so every message is then shown as coming from the other
		// side.
		return acc != null && acc.equals(messages.get(position).getSender());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is built afresh on every call, so alignment or bold from an earlier message
		// cannot carry over.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// setPadding takes pixels, so the padding does not scale with screen density.
		row.setPadding(16, 8, 16, 8);
		ChatMessage msg = messages.get(position);
		boolean mine = isMine(position);
		row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		TextView time = new TextView(context);
		time.setText(msg.getTime());
		time.setTextSize(11);
		row.addView(time);
		TextView content = new TextView(context);
		content.setText(msg.getContent());
		if (!mine && position >= lastAccept) {
			content.setTypeface(Typeface.DEFAULT_BOLD);
		}
		row.addView(content);
		return row;
	}
}
