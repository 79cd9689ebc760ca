/*
 * Pop-up list of chapters, each row showing the chapter's toString text, with taps sent to the
 * caller's listener.
 */
package com.obdera.chinalawedu.phone.faq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.chinalawedu.phone.faq.entity.Chapter;

import java.util.List;

/** 章节的下拉选择 */
public class ChapterPopupWindow extends PopupWindow {

	public ChapterPopupWindow(Context context, List<Chapter> chapters, AdapterView.OnItemClickListener listener) {
		super(context);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<Chapter>(context, android.R.layout.simple_list_item_1, chapters));
		list.setOnItemClickListener(listener);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background, together with focusable and outside-touchable, lets a tap outside the
		// list or the back key close the window.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
