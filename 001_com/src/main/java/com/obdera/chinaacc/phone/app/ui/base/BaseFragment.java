package com.obdera.chinaacc.phone.app.ui.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.obdera.frame.widget.DialogUtil;

/**
 * 选课中心列表页的基类：加载中的提示
 */
public class BaseFragment extends Fragment {

	private ProgressDialog loadingDialog;

	public void showLoadingView() {
		if (loadingDialog == null && getActivity() != null) {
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
		hideLoadingView();
		super.onDestroy();
	}
}
