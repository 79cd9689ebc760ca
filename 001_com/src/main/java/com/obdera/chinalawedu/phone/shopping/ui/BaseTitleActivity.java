/*
 * Gives every subclass a shared frame with a title bar, a content container and a progress layer.
 * The setContentView overrides add the subclass's layout into the container instead of replacing
 * the window content. A subclass must therefore call super.onCreate before its own setContentView,
 * because container is unset until then. Two loading indicators exist: the progress layer, toggled
 * through runOnUiThread, and a modal ProgressDialog, of which at most one is kept.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.widget.TitleBarView;

/**
 * 带标题栏的初始Activity
 * 
 */
public class BaseTitleActivity extends FragmentActivity {
	private FrameLayout container;
	protected TitleBarView titleBar;

	View layerProgress;
	private ProgressDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the framework version directly, because this class's own override would try to add
		// into container, which has not been found yet.
		super.setContentView(R.layout.activity_basetitle);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		container = (FrameLayout) findViewById(R.id.container);
		layerProgress = findViewById(R.id.layerProgress);
		titleBar.setLeftOnClickListener(leftBtnOnClickListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the container's default frame layout params, which fill
		// both directions, apply instead of the layout root's own.
		View contentView = View.inflate(this, layoutResID, null);
		if (contentView == null)
			throw new RuntimeException("setContentView param is null");

		container.addView(contentView);
	}

	@Override
	public void setContentView(View view) {
		if (view == null)
			throw new RuntimeException("setContentView param is null");
		container.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

		if (view == null)
			throw new RuntimeException("setContentView param is null");
		container.addView(view, params);
	}

	private OnClickListener leftBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseTitleActivity.this.finish();
		}
	};

	/**
	 * Posted through runOnUiThread so it may be called from any thread.
	 */
	protected void showLoadingProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layerProgress.setVisibility(View.VISIBLE);

			}
		});
	}

	public void hideLoadingProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layerProgress.setVisibility(View.GONE);
			}
		});
	}

	protected void setTitle(String text) {
		titleBar.setTitle(text);
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		hideLoadingDialog();
		super.onDestroy();
	}

	/**
	 * Replaces any dialog already showing, so repeated calls never stack dialogs. The user cannot
	 * cancel it; only hideLoadingDialog or onDestroy closes it.
	 */
	public void showLoadingDialog(String tip) {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
		mLoadingDialog = new ProgressDialog(this, 3);
		mLoadingDialog.setMessage(tip);
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	} 

}
