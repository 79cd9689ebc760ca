/*
 * Lets the user pick a major from an expandable list. faqLoader, created in initData, loads the
 * majors once the title bar is set up and posts them to handler as message 345; showMajors then
 * builds the adapter. Choosing any child returns RESULT_OK and closes the screen. A RESULT_OK from
 * a screen this one launched closes it as well.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.data.Major;
import com.obdera.chinalawedu.phone.faq.adapter.MajorAdapter;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.frame.activity.BaseApplication;

import java.util.List;

@SuppressLint("HandlerLeak")
public class FaqMajorActivity extends BaseUIActivity {
	private ExpandableListView majorListView;
	private MajorAdapter majorAdapter;
	private FaqDataLoader faqLoader;

	@SuppressLint("InflateParams")
	@Override
	protected View createBodyView() {
		return inflater.inflate(R.layout.faq_layout_try_listen, null);
	}

	@Override
	protected void initData() {
		faqLoader = new FaqDataLoader(context);
	}

	@Override
	protected void bindViews() {
		majorListView = (ExpandableListView) findViewById(R.id.faq_all_major);
	}

	@Override
	protected void bindListeners() {

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 345) {
				// Message 345 must carry a List of Major, because this cast is unchecked.
				List<Major> allMajor = (List<Major>) msg.obj;
				showMajors(allMajor);
			}
		}
	};

	// 标题之后就取专业, 要在 initData 建好 faqLoader 之后 (initTitleBar 在 initData 之前, 会空指针)
	@Override
	protected void setupTitleBar() {
		titleView.setTitle("提问");
		titleView.hideRightButton();
		faqLoader.loadMajors(handler);
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
		overridePendingTransition(0, R.anim.activity_down_out);
	}

	private void showMajors(List<Major> allMajor) {
		majorAdapter = new MajorAdapter(context, allMajor);
		majorListView.setAdapter(majorAdapter);
		majorListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The chosen group and child are not returned; the caller only learns that
						// a choice was made.
						setResult(RESULT_OK);
						finish();
						return true;
					}

				});
	}

	@Override
	protected void releaseResources() {
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen with the same slide-down animation as the left button, and
			// the key is consumed.
			finish();
			overridePendingTransition(0, R.anim.activity_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
