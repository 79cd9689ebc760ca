/*
 * Lists interaction records as the user name followed by an action text, with the update time as
 * year-month-day hours:minutes; a null time shows as empty. Each row's like, cheer and delete
 * buttons report the row position to an optional ActionListener. Row ids are the other user's id
 * rather than the position.
 */
package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.acc.classroom.sdk.gson.GsonInteractItem;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 附近消息列表：谁对我赞/加油/踩了、什么时候；每行有“回赞”“回加油”和“删除”
 */
public class NearMsgAdapter extends ItemsAdapter<GsonInteractItem> {

	/** 行上的操作 */
	public interface ActionListener {
		/** 回应这位同学（type 1 赞、2 加油） */
		void onReply(int position, int type);

		void onDelete(int position);
	}

	/**
	 * Indexed by actiontype: values 1 to 3 select the three action texts, and slot 0 is empty and
	 * never read.
	 */
	private static final String[] ACTIONS = { "", "赞了你", "为你加油", "踩了你" };
	private final Context context;
	/**
	 * May stay null; every click checks it first, so without a listener the buttons do nothing.
	 */
	private ActionListener listener;

	public NearMsgAdapter(Context context, List<GsonInteractItem> items) {
		super(items);
		this.context = context;
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public long getItemId(int position) {
		// Two records from the same user get the same item id.
		return items.get(position).userID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.near_msg_item, parent, false);
		}
		GsonInteractItem item = items.get(position);
		// Any actiontype outside 1 to 3, such as 0 or 4, gives an empty action, so the row shows
		// only the name and a trailing space.
		String action = item.actiontype >= 1 && item.actiontype <= 3 ? ACTIONS[item.actiontype] : "";
		((TextView) convertView.findViewById(R.id.near_msg_text)).setText(item.username + " " + action);
		((TextView) convertView.findViewById(R.id.near_msg_time)).setText(
				item.updatetime == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm", item.updatetime));
		// The listeners are set again on every bind, so a recycled row reports its current
		// position and not the one it was first built for.
		convertView.findViewById(R.id.near_msg_zan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReply(position, 1);
				}
			}
		});
		convertView.findViewById(R.id.near_msg_guli).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReply(position, 2);
				}
			}
		});
		convertView.findViewById(R.id.near_msg_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(position);
				}
			}
		});
		return convertView;
	}
}
