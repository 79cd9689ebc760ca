/*
 * Runs the message settings screen; SettingInformView builds the content, loads its state in
 * `initViews` and attaches its own listeners.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.view.View;

import com.obdera.chinalawedu.phone.app.helper.SettingInformView;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;

public class SettingInformActivity extends BaseUIActivity {

	private SettingInformView informView;

	@Override
	protected View createContentView() {
		informView = new SettingInformView(SettingInformActivity.this);
		return informView.getView();
	}

	@Override
	protected void initViews() {
		// Reads the current settings into the view. Unlike the other settings screens, there is no
		// second refresh in `onResume`.
		informView.refresh();
	}

	@Override
	protected void setListeners() {
		informView.bindListeners();
	}
	


	@Override
	protected void showViews() {
		// 顶部视图
		titleView.showLeftButton();
		titleView.setTitle("消息设置");
	}
	
	@Override
	protected void onLeftButtonClick() {
		finish();
	}

}
