/*
 * Starts the chosen camera or gallery Intent for a result on the activity; if no app can handle
 * it, a toast appears instead of a crash.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.ui.widget.ImagePicker;
import com.obdera.frame.widget.ToastUtil;

/**
 * 选定取图方式后启动相机或相册，结果回到 FaqAskLandscapeActivity.onActivityResult
 */
class ChooserCallbackListener implements ImagePicker.ChooserCallback {
	private final FaqAskLandscapeActivity activity;

	ChooserCallbackListener(FaqAskLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChosen(Intent intent, int requestCode) {
		try {
			// requestCode comes from the picker, so onActivityResult can tell which source
			// returned.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showMessage(activity, R.string.faq_select_pic_error);
		}
	}
}
