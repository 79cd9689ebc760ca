/*
 * Row actions on the nearby-message list, each looking up the row's GsonInteractItem through the
 * list adapter by position. Reply starts a sync of the given type toward praiseUserID. Delete
 * removes the provider row whose _id equals the item's userID, then calls onRefresh so the list
 * reloads.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.acc.classroom.sdk.gson.GsonInteractItem;
import com.obdera.chinalawedu.phone.user.adapter.NearMsgAdapter;
import com.obdera.chinalawedu.phone.user.service.NearMsgContentProvider;

/** 消息行的操作：回应发消息的同学，或删掉这一行（本机） */
class NearMsgAdapterListener implements NearMsgAdapter.ActionListener {
	private final NearMsgActivity activity;

	NearMsgAdapterListener(NearMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReply(int position, int type) {
		GsonInteractItem item = (GsonInteractItem) activity.listView.getAdapter().getItem(position);
		activity.startSync(type, item.praiseUserID);
	}

	@Override
	public void onDelete(int position) {
		GsonInteractItem item = (GsonInteractItem) activity.listView.getAdapter().getItem(position);
		activity.getContentResolver().delete(NearMsgContentProvider.CONTENT_URI, "_id=?",
				new String[] { String.valueOf(item.userID) });
		activity.onRefresh();
	}
}
