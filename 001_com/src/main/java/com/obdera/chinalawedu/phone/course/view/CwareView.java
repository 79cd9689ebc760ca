/*
 * Binds the courseware page's layout and fills each field from the view id named in its ViewInject
 * annotation. It exposes the list, the empty view's visibility and click, and the title bar's left
 * button.
 */
package com.obdera.chinalawedu.phone.course.view;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.user.view.LayoutInject;
import com.obdera.chinalawedu.phone.user.view.ViewInject;
import com.obdera.frame.widget.XListView;

/** 课件列表页的界面：标题栏、课件列表，列表为空时的“重新加载”提示 */
@LayoutInject(layout = R.layout.course_cware_layout)
public class CwareView extends ActivityView {

	@ViewInject(id = R.id.cware_list)
	XListView listView;
	@ViewInject(id = R.id.cware_empty)
	View emptyView;
	@ViewInject(id = R.id.leftButton)
	View leftButton;

	public XListView getListView() {
		return listView;
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden empty view takes up no space in the layout.
	 */
	public void setEmptyVisible(boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 标题栏左键的点击 */
	public void setOnClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	/** 空列表提示的点击：重新加载 */
	public void setReloadListener(View.OnClickListener listener) {
		emptyView.setOnClickListener(listener);
	}
}
