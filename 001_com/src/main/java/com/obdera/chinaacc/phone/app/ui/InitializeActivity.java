/*
 * Serves as the welcome screen that splits users into a new path and a returning path. findViews
 * places the button group below the image_mifeng drawable, and setListeners sends both buttons to
 * onClick. Each click logs its own analytics event, then goes through startNextActivity, which
 * logs a second event and opens the next screen with a "from" extra. Only the returning path
 * changes shared state: it clears the new-user flag in AppConfig before opening login.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.DisplayUtil;
import com.stat.agent.EventAgent;

/**
 * 引导页
 * 
 */
public class InitializeActivity extends BaseActivity {
	private RelativeLayout newUserLayout, oldUserLayout;
	private LinearLayout centerLayout;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_initialize_layout);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		newUserLayout = (RelativeLayout) findViewById(R.id.initialize_newuser);
		oldUserLayout = (RelativeLayout) findViewById(R.id.initialize_olduser);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		// 填充按钮布局
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DisplayUtil.dipToPx(12);
		params.rightMargin = DisplayUtil.dipToPx(12);
		params.bottomMargin = DisplayUtil.dipToPx(10);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.image_mifeng);
		// The top margin is the drawable's bitmap width plus a scaled 23, so the buttons start
		// below the image; for example, a 300 px wide bitmap with scaleToPx(23) returning 46 gives
		// a margin of 346 px.
		params.topMargin = bitmapDrawable.getBitmap().getWidth() + DisplayUtil.scaleToPx(23);
		centerLayout.setLayoutParams(params);
	}

	@Override
	protected void setListeners() {
		newUserLayout.setOnClickListener(this);
		oldUserLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.initialize_newuser: // 新用户
			EventAgent.onEvent(context, "Begin_Newuser");
			startNextActivity(CareExamActivity.class);
			break;
		case R.id.initialize_olduser: // 老用户
			EventAgent.onEvent(context, "Begin_Olduser");
			AppConfig.getInstance().setNewUser(false);
			startNextActivity(LoginActivity.class);
			break;
		}

	}

	// 跳转到下一个activity
	private void startNextActivity(Class<?> target) {
		// Runs for both buttons, so every click records its button's event plus this one.
		EventAgent.onEvent(context, "Begin_Return");
		Intent intent = new Intent(context, target);
		intent.putExtra("from", "Initialize");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
