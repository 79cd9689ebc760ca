/*
 * Builds a shared page frame for the FAQ screens. setupContentView inflates a container layout,
 * puts a TitleView wired to titleListener in the title slot, looks up the error and loading
 * widgets, and adds the subclass's body view to the body slot. Subclasses then drive those widgets
 * through the show and hide helpers, and they handle the title buttons by overriding
 * onLeftButtonClick and onRightButtonClick. One progress dialog reference is kept, and onDestroy
 * dismisses it so it does not outlive the activity.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.ui.widget.TitleView;
import com.obdera.chinalawedu.phone.faq.view.LoadingDialog;
import com.obdera.chinalawedu.phone.faq.view.LoadingView;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;

public abstract class BaseUIActivity extends BaseActivity {
	protected LayoutInflater inflater;
	public TitleView titleView;
	private LoadingLayout loadingLayout;
	protected LoadErrLayout loadErrLayout;
	private LoadingDialog progressDialog;
	private LoadingView loadingView;

	@Override
	protected void setupContentView() {
		inflater = LayoutInflater.from(this);
		// The layout is inflated with no parent, so its root's own layout params are not applied.
		// The body view is appended last, after every widget lookup.
		View contentView = inflater.inflate(R.layout.faq_container, null);
		setContentView(contentView);
		LinearLayout titleLayoutContainer = (LinearLayout) contentView.findViewById(R.id.frame_title);
		titleView = new TitleView(this);
		titleLayoutContainer.addView(titleView.getView());
		titleView.setClickListener(titleListener);
		loadErrLayout = (LoadErrLayout) contentView.findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout) contentView.findViewById(R.id.LoadingLayout);
		loadingView = (LoadingView) contentView.findViewById(R.id.faq_LoadingView);
		LinearLayout bodyLayoutContainer = (LinearLayout) contentView.findViewById(R.id.frame_body);
		// By default createBodyView returns createContentView, which returns null, so a subclass
		// overrides one of the two to supply this view.
		bodyLayoutContainer.addView(createBodyView());
	}

	protected void setLoadErrListener(View.OnClickListener listener) {
		loadErrLayout.setRetryListener(listener);
	}

	public void setLoadErrVisible(boolean visible) {
		loadErrLayout.setErrorVisible(visible);
	}

	protected void showLoading() {
		loadingLayout.showLoading();
	}

	public void hideLoading() {
		loadingLayout.hideLoading();
	}

	protected void setLoadingText(String text) {
		loadingView.setLoadingText(text);
	}

	public void hideLoadingView() {
		loadingView.hideLoading();
	}

	protected void showLoadingView() {
		loadingView.showLoading();
	}

	protected void setLoadingViewListener(View.OnClickListener listener) {
		loadingView.setRetryListener(listener);
	}

	/**
	 * Does nothing when context is null or the activity is finishing. Otherwise a new
	 * LoadingDialog replaces the stored reference, and its message is set after show().
	 */
	public void showProgressDialog(String message) {
		if (context != null) {
			if (!isFinishing()) {
				progressDialog = new LoadingDialog(context, R.style.MyDialogStyle, R.layout.custom_progress_dialog);
				progressDialog.show();
				progressDialog.setMessage(message);
			}
		}
	}

	public void dismissProgressDialog() {
		// Clearing the reference makes repeated calls, such as the one in onDestroy, do nothing.
		if (context != null && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy runs.
		dismissProgressDialog();
		super.onDestroy();
	}

	public void showInputMethod(final boolean show, final EditText edittext) {
		// The Handler binds to the calling thread's looper, so KeyboardShowTask runs on that
		// thread 100 ms later with the show flag and the target field.
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new KeyboardShowTask(this, show, edittext), 100);
	}

	protected void onLeftButtonClick() {
		onTitleLeftClick();
	};

	/** 标题栏左（返回）按钮的默认动作：没有改写 onLeftButtonClick 的页面在这里处理 */
	protected void onTitleLeftClick() {
	}

	protected void onRightButtonClick() {
	};

	private View.OnClickListener titleListener = new TitleClickListener(this);

	/** 页面主体；设置等页面改写 createContentView，两个名字都行 */
	protected View createBodyView() {
		return createContentView();
	}

	protected View createContentView() {
		return null;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void releaseResources() {

	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 2 is InputMethodManager.HIDE_NOT_ALWAYS. With no focused view there is no keyboard to hide.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 2);
	}

	/** 载入失败：显示出错提示和重试键 */
	protected void showRetry() {
		// Sets the failure text, then shows the retry button and the error layout. The retry
		// action is whatever was passed to setLoadErrListener.
		loadErrLayout.setErrText("获取数据失败，点击重试");
		loadErrLayout.setRetryVisible(true);
		loadErrLayout.setErrorVisible(true);
	}

	/** 同 dismissProgressDialog */
	public void hideProgressDialog() {
		dismissProgressDialog();
	}
}
