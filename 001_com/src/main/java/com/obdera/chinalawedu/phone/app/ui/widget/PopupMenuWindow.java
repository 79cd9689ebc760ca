/*
 * Drop-down menu window holding a white list of three fixed entries whose positions match the
 * ITEM_ constants. The caller handles clicks through setOnItemClickListener and opens the menu
 * under an anchor view with show.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 试卷列表标题栏右侧的下拉菜单：下载试题、删除试题、做题记录（位置 0、1、2）
 */
public class PopupMenuWindow extends PopupWindow {
	/**
	 * These values equal the entries' positions in ITEMS, so the click position from the listener
	 * can be compared with them directly.
	 */
	public static final int ITEM_DOWNLOAD = 0;
	public static final int ITEM_DELETE = 1;
	public static final int ITEM_RECORD = 2;
	static final String[] ITEMS = { "下载试题", "删除试题", "做题记录" };

	private final ListView listView;

	public PopupMenuWindow(Activity activity) {
		super(activity);
		listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, ITEMS));
		setContentView(listView);
		// 160 dp converted to pixels, for example 320 px at density 2.
		setWidth((int) (160 * activity.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable window that accepts outside touches, with a transparent background drawable
		// set, closes when the user touches outside it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 点了菜单项后菜单不自己关闭，由监听决定 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public ListView getListView() {
		return listView;
	}

	public void show(View anchor) {
		// Opens just below the anchor view.
		showAsDropDown(anchor);
	}
}
