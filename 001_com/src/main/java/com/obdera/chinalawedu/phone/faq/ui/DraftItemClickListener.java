/*
 * A non-null selectedFlags array on the activity means edit mode.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** 草稿项：编辑模式下勾选/取消，否则打开提问页接着编辑这条草稿 */
class DraftItemClickListener implements AdapterView.OnItemClickListener {

	private final DraftActivity activity;

	DraftItemClickListener(DraftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.selectedFlags != null) {
			if (position < activity.selectedFlags.length) {
				// Flips the first slot of this row between 1 and 0; a tap past the end of the
				// array only refreshes.
				activity.selectedFlags[position][0] = activity.selectedFlags[position][0] == 1 ? 0 : 1;
			}
			activity.refreshAdapter();
			return;
		}
		Intent intent = new Intent(activity, FaqAskPortraitActivity.class);
		// Passes type 1 and the draft Question, and starts the portrait ask page for a result with
		// request code 1.
		intent.putExtra("type", 1);
		intent.putExtra("question", activity.drafts.get(position));
		activity.startActivityForResult(intent, 1);
	}
}
