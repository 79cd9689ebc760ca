/*
 * Fills one row of the system message list with a PushMessage's text and time, with unread
 * messages shown in bold. Rows are recycled through convertView.
 */
package com.obdera.chinalawedu.phone.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.push.entity.PushMessage;

import java.util.List;

/**
 * 系统消息列表：内容和时间，未读的内容加粗
 */
public class MsgAdapter extends ArrayAdapter<PushMessage> {
	private final int layoutRes;

	public MsgAdapter(Context context, int layoutRes, List<PushMessage> messages) {
		super(context, layoutRes, messages);
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
		}
		PushMessage msg = getItem(position);
		TextView content = (TextView) convertView.findViewById(R.id.msg_content);
		content.setText(msg.getMessage());
		// Set on every call because a recycled row keeps the bold state of the message it showed
		// before.
		content.getPaint().setFakeBoldText(!msg.isRead());
		((TextView) convertView.findViewById(R.id.msg_time)).setText(msg.getTime());
		return convertView;
	}
}
