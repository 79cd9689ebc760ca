/*
 * Shows an in-class question in a dialog and reports its opening and closing to an optional
 * OnPointListener. showPoint builds a new PointDialog from the text of the object last passed to
 * setCurrentPoint, opens it, sets skipCount to 2 and calls onPointShow. The dialog's close button
 * dismisses it and then calls onPointClose. A call to showPoint while the dialog is still showing
 * does nothing.
 */
package com.obdera.chinalawedu.phone.player.point;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 随堂试题：times 为弹出试题的播放秒数，points 为对应的试题；播放到某个时间时弹出对应的试题。
 */
public class PointManager {
	/** 弹出试题的时间（秒） */
	public List<Integer> times = new ArrayList<Integer>();
	/** 与 times 对应的试题 */
	public List points = new ArrayList();
	/** 还要跳过的检查次数，弹出一道题后跳过几次，避免同一秒重复弹出 */
	public int skipCount = 0;
	/** 试题所在的讲义段落 */
	public String divId;
	public PointDialog dialog;

	private final Context context;
	private OnPointListener listener;
	private Object currentPoint;

	public PointManager(Context context) {
		this.context = context;
	}

	public void setListener(OnPointListener listener) {
		this.listener = listener;
	}

	public void setCurrentPoint(Object point) {
		this.currentPoint = point;
	}

	/** 弹出第 index 道题 */
	public void showPoint(int index) {
		// Keeps a second dialog from stacking over one still on screen; the showing flag is
		// cleared only by PointDialog.close.
		if (dialog != null && dialog.showing) {
			return;
		}
		dialog = new PointDialog(context, String.valueOf(currentPoint));
		dialog.open();
		skipCount = 2;
		if (listener != null) {
			listener.onPointShow();
		}
	}

	/** 试题对话框 */
	public class PointDialog {
		/** 是否正在显示 */
		public boolean showing = false;
		private final Dialog window;

		PointDialog(Context context, String text) {
			window = new Dialog(context);
			window.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setContentView(R.layout.player_point_dialog);
			// With cancel turned off, neither the back key nor an outside touch dismisses the
			// dialog, so closing goes through the button that also calls onPointClose.
			window.setCancelable(false);
			((TextView) window.findViewById(R.id.player_point_text)).setText(text);
			window.findViewById(R.id.player_point_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							close();
							if (listener != null) {
								listener.onPointClose();
							}
						}
					});
		}

		void open() {
			window.show();
			showing = true;
		}

		/** 关闭试题 */
		public void close() {
			// Calling dismiss only while the window is showing lets close run more than once
			// without dismissing twice.
			if (window.isShowing()) {
				window.dismiss();
			}
			showing = false;
		}
	}
}
