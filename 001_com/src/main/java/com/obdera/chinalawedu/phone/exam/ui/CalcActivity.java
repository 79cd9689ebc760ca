/*
 * Shows a calculator page from the app's assets in an ExamView web view with JavaScript on, under
 * a title bar whose left button is hidden and whose right button closes the screen. The back key
 * and the close button both finish the activity, and the back key first dismisses loadingDialog if
 * one is set.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.task.ExamView;
import com.obdera.frame.activity.BaseActivity;

public class CalcActivity extends BaseActivity {
	private ExamView webView;
	private TextView closeButton;
	private TextView titleView;
	ProgressDialog loadingDialog;
	boolean loadingFlag;

	@Override
	protected void initLayout() {
		setContentView(R.layout.exam_calc_activity);
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void release() {

	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		closeButton = (TextView) this.findViewById(R.id.rightButton);
		closeButton.setBackgroundResource(R.drawable.title_close_button);
		titleView.setText("计算器");
		findViewById(R.id.leftButton).setVisibility(View.GONE);

		webView = (ExamView) findViewById(R.id.ev_cals);
	}

	@Override
	protected void addListeners() {
		closeButton.setOnClickListener(this);
		webView.setWebViewClient(new CalcWebViewClient(this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		// initData runs before findViews in the base class, so the view is looked up here.
		webView = (ExamView) findViewById(R.id.ev_cals);
		webView.loadUrl("file:///android_asset/calc/calculator1.html");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes each load read the asset rather than a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	// 设置回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Dismissed before finish so the dialog does not outlive the activity's window.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			finish();
		}
		// The key still goes to the base class after finish is requested.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Only the close button is handled; other clicks do nothing.
		switch (view.getId()) {
		case R.id.rightButton:
			finish();
			break;
		}
	}
}
