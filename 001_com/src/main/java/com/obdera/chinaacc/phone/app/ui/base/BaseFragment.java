/*
 * Base fragment that gives subclasses a vertical root whose first child is a hidden load-error
 * view, plus one loading dialog. The dialog field both marks and holds the shown dialog:
 * showLoadingView does nothing while one is up, and hideLoadingView clears the field so the next
 * show builds a new dialog.
 */
package com.obdera.chinaacc.phone.app.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;

import com.obdera.frame.widget.DialogUtil;

/**
 * 选课中心列表页的基类：加载中的提示
 */
public class BaseFragment extends Fragment {

	private ProgressDialog loadingDialog;
	private LoadErrLayout errorView;

	/** 竖排的根布局，第一行是加载失败的提示（隐藏），子类把自己的布局加在后面 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		errorView = new LoadErrLayout(getActivity());
		errorView.setErrorVisible(false);
		root.addView(errorView);
		return root;
	}

	/** 加载失败的提示 */
	public LoadErrLayout getErrorView() {
		return errorView;
	}

	public void showLoadingView() {
		if (loadingDialog == null && getActivity() != null) {
			// Skipped when the fragment is detached, because no activity is there to host the
			// dialog.
			loadingDialog = DialogUtil.createProgressDialog(getActivity(), "正在加载,请稍后...");
			loadingDialog.show();
		}
	}

	public void hideLoadingView() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing on destroy keeps the dialog from outliving the fragment.
		hideLoadingView();
		super.onDestroy();
	}
}
