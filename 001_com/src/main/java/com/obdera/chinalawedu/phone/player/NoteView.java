/*
 * Builds the note overlay for one playback position: it inflates the layout, sizes it for the
 * mode, titles it with the position in seconds and wires save and cancel. Save trims the text,
 * inserts a row into player_note with user, cware, video, position, text and the current time,
 * then closes through hideOverlay(position). An empty note and cancel both close with -1.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 笔记层：在当前播放位置记一条笔记，存入表 player_note。保存后从记笔记的位置继续播放，取消则原地继续。
 * mode 0 铺满屏幕（全屏视频），1 只占右半屏（讲义模式，留出视频）。
 */
public class NoteView {
	private final View view;

	public NoteView(FrameLayout container, final PlayController controller, int mode,
			final String cwareId, final String videoId, final int position, final String userId) {
		view = LayoutInflater.from(container.getContext()).inflate(R.layout.player_note_view,
				container, false);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		if (mode == 1) {
			// In mode 1 the overlay takes half the container width, e.g. 1080 px gives 540; before
			// layout the width is 0, so it falls back to MATCH_PARENT.
			params.width = container.getWidth() > 0 ? container.getWidth() / 2
					: FrameLayout.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.RIGHT;
		}
		view.setLayoutParams(params);
		((TextView) view.findViewById(R.id.player_note_title)).setText(
				"笔记 " + TimeUtil.formatSeconds(position / 1000));
		final EditText edit = (EditText) view.findViewById(R.id.player_note_edit);
		view.findViewById(R.id.player_note_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edit.getText().toString().trim();
				// Whitespace-only input counts as empty, so nothing is saved.
				if (content.length() == 0) {
					controller.hideOverlay(-1);
					return;
				}
				DatabaseHelper.getInstance().execSQL(
						"insert into player_note (uid, cwareID, videoID, position, content, createTime)"
								+ " values (?,?,?,?,?,?)",
						new Object[]{userId, cwareId, videoId, position, content,
								System.currentTimeMillis()});
				ToastUtil.showMessageRes(controller, R.string.player_note_saved);
				controller.hideOverlay(position);
			}
		});
		view.findViewById(R.id.player_note_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.hideOverlay(-1);
			}
		});
	}

	public View getView() {
		return view;
	}
}
