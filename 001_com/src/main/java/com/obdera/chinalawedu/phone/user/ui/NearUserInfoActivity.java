/*
 * Shows one nearby user's profile screen. onCreate reads the "uid" and "user_name" extras and
 * builds the title from the name. It then wires the back button and the three praise buttons,
 * initializes the shared ImageLoader if needed and starts loading the user's info. The praise and
 * user-info tasks are each held in one field, so starting a new one first cancels the old one.
 * onDestroy cancels both tasks and releases the five-number widget.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.ui.widget.FiveNumberView;
import com.obdera.classroom.entity.NearUserInfo;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NearUserInfoActivity extends Activity {

	/**
	 * Assigned in onCreate.
	 */
	ImageView avatarView;
	TextView cityView;
	private String userId;
	private FiveNumberView fiveNumberView;
	ProgressBar progressBar;
	protected boolean attached = false;
	/**
	 * Holds the latest praise request only; submitPraise cancels any previous one before replacing
	 * it.
	 */
	private AsyncTask<String, Void, Integer> praiseTask;
	/**
	 * Holds the latest profile request only; loadUserInfo and onDestroy cancel it.
	 */
	private AsyncTask<String, Void, NearUserInfo> userInfoTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_user_info);
		
		// 设置标题
		TextView tvTitle = (TextView) findViewById(R.id.bar_title);
		String displayName = "";
		if (getIntent() != null) {
			// The user id drives every later request; when it is missing or empty, loadUserInfo
			// starts no task.
			this.userId = getIntent().getStringExtra("uid");
			displayName = getIntent().getStringExtra("user_name");
		}
		tvTitle.setText(displayName + "同学");
		// 返回按钮
		View back = findViewById(R.id.bar_left);
		ViewUtil.enlargeTouchArea(back, 0, 0, 0, 100);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.avatarView = (ImageView) findViewById(R.id.iv);
		this.cityView = (TextView) findViewById(R.id.tvCity);
		this.fiveNumberView = (FiveNumberView) findViewById(R.id.vFiveNum);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.progressBar.setIndeterminate(true);
		// ImageLoader is a process-wide singleton that must be initialized before use;
		// initializing it only when it is not yet initialized avoids re-configuring an instance
		// another screen already set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(getApplicationContext());
			ImageLoader.getInstance().init(configuration);
		}
		// Shows zeros until fiveNumberView.load (called from loadUserInfo) delivers real values.
		this.fiveNumberView.setNumbers(0.0F, 0, 0.0F, 0, 0.0F);
		bindPraiseButtons();
		loadUserInfo();
	}


	private void bindPraiseButtons() {
		// One listener instance, built with this activity, serves all three praise buttons.
		OnClickListener clickListener = new PraiseClickListener(this);
		// 赞,加油,踩
		findViewById(R.id.btnZan).setOnClickListener(clickListener);
		findViewById(R.id.btnGuLi).setOnClickListener(clickListener);
		findViewById(R.id.btnCai).setOnClickListener(clickListener);
	}

	/**
	 * Only one praise request runs at a time: an unfinished earlier one is cancelled first. The
	 * arguments are, in order, the current uid, the user name, the session id for that uid, the
	 * viewed userId, the praise type, the app version name and the constant "1".
	 */
	protected void submitPraise(int type) {
		// 取消上一次未完成的提交
		if (this.praiseTask != null) {
			this.praiseTask.cancel(true);
		}
		this.praiseTask = null;
		this.praiseTask = new PraiseTask(this,type);
		String sid = AccountManager.getInstance().getSid(
				AppConfig.getUid());
		this.praiseTask.execute(AppConfig.getUid(),
				AppConfig.getUserName(), sid,String.valueOf(userId),
				String.valueOf(type), PhoneUtil.getVersionName(this.getApplicationContext()), "1");
	}

	/**
	 * The spinner is shown first, then hidden at once when there is no userId. Otherwise any
	 * running profile task is replaced and the five-number widget is loaded for the same user.
	 */
	private void loadUserInfo() {
		progressBar.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(userId)) {
			progressBar.setVisibility(View.GONE);
		} else {
			if (this.userInfoTask != null) {
				this.userInfoTask.cancel(true);
			}
			this.userInfoTask = null;
			this.userInfoTask = new UserInfoTask(this);
			this.userInfoTask.execute(userId,
					PhoneUtil.getVersionName(this.getApplicationContext()));
			this.fiveNumberView.load(userId, "", null);
		}
	}


	/**
	 * Trims the input and returns true only for the six listed city names. For example, " 上海 "
	 * gives true, while null, an empty string or any other name gives false.
	 */
	protected boolean isDirectCity(String currentCity) {
		if (!TextUtils.isEmpty(currentCity)) {
			currentCity = currentCity.trim();
			if ("北京".equals(currentCity) || "上海".equals(currentCity)
					|| "重庆".equals(currentCity) || "天津".equals(currentCity)
					|| "香港".equals(currentCity) || "澳门".equals(currentCity))
				return true;
		}
		return false;
	}

	/**
	 * Cancels both background tasks so they cannot deliver results to a destroyed activity, then
	 * releases the widget created in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.userInfoTask != null) {
			this.userInfoTask.cancel(true);
		}
		this.userInfoTask = null;
		this.fiveNumberView.release();
		if (this.praiseTask != null) {
			this.praiseTask.cancel(true);
		}
		this.praiseTask = null;
	}

}
