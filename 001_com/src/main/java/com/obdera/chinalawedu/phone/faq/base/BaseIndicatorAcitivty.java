/*
 * Loads the current user's subjects, turns each into a CourseIndicatorItem and asks the subclass
 * for one adapter per item, then shows the adapters in an IndicatorLayout added to pageLayout.
 * bindViews starts this through refreshData when the network is up, and otherwise shows an offline
 * error. When no subjects are stored, loadSubjects shows the loading layer and asks PushRegistrar
 * for them, with SubjectCallback as the listener. A ContentObserver on
 * MyExamActivity.UPDATE_ALL_URI is registered in initData and unregistered in onDestroy. It posts
 * message 0 to the shared handler whenever that content changes.
 */
package com.obdera.chinalawedu.phone.faq.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.helper.PushRegistrar;
import com.obdera.chinalawedu.phone.app.service.SubjectService;
import com.obdera.chinalawedu.phone.app.ui.MyExamActivity;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.faq.indicator.IndicatorAdapter;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供问答模块一级学科列表
 */
public abstract class BaseIndicatorAcitivty extends BaseActivity {
	public LoadErrLayout loadErrLayout;
	protected FrameLayout pageLayout;
	protected TextView barTitle, barLeft, barRight;
	protected LoadingLayout loadingLayout;
	
	public IndicatorAdapter indicatorPanel;
	public ArrayList<BaseQuestionAdapter> indicatorViews;
	public List<CourseIndicatorItem> indicatorItems;
    protected List<SubjectInfo> subjects;
    protected ChangeObserver contentObserver; //内容观察者
	/**
	 * This handler is passed to ChangeObserver, so change callbacks arrive on its thread and are
	 * forwarded to it as message 0.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new IndicatorHandler(this);

	@Override
	protected void initLayout() {
		setContentView(R.layout.faq_essence_baseactivity);
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initData() {
		// The observer is kept in a field so onDestroy can unregister the same instance.
		contentObserver = new ChangeObserver(handler);
		// 监听内容观察者
		BaseIndicatorAcitivty.this.getContentResolver().registerContentObserver(MyExamActivity.UPDATE_ALL_URI,true, contentObserver);
		// loadSubjects calls clear() on this list, so initData must create it before refreshData
		// first runs.
		indicatorItems = new ArrayList<CourseIndicatorItem>();
	}

	/**
	 * 展示学科界面
	 */
	protected void showIndicators() {
		// A null or empty item list shows the error text with a retry button instead of building
		// any pages.
		if (indicatorItems != null && !indicatorItems.isEmpty()) {
			loadErrLayout.setErrorVisible(false);
			// A new adapter list is built on every call, with one adapter per item at the same
			// index, so a page index also indexes indicatorItems.
			this.indicatorViews = new ArrayList<BaseQuestionAdapter>();
			for (int i = 0; i < indicatorItems.size(); i++) {
				indicatorViews.add(createIndicator(this, indicatorItems.get(i)));
			}

            indicatorPanel = new IndicatorLayout(this, this, indicatorViews, indicatorItems);
			pageLayout.addView(indicatorPanel.getContentView());
		} else {
			loadErrLayout.setErrorVisible(true);
			loadErrLayout.setRetryVisible(true);
			loadErrLayout.setErrText("数据获取失败");
		}
	}
	
	/**
	 * 监听内容观察者
	 */
	protected class ChangeObserver extends ContentObserver {
		private Handler handler = null;
		public ChangeObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Every change, with or without a URI, is forwarded here once as the same empty message 0.
			this.handler.sendEmptyMessage(0);
		}

		@Override
		@TargetApi(16)
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
		}

	}
	
	
	/**
	 * 调用更新学科接口，更新用户学科
	 */
	
	protected void refreshData() {
		// Both steps run in order on the calling thread. When nothing is stored, requestSubjects
		// only starts an asynchronous request, so showIndicators sees an empty list and shows the
		// error layout for now.
		Log.v(TAG, "update");
		loadSubjects();
		showIndicators();
	}
	
	/**
	 * 显示loading
	 */
	protected void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏loading
	 */
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}
	
	protected void loadSubjects() {
		// The list is cleared first, so a repeated refresh does not add duplicate subjects.
		indicatorItems.clear();
		subjects = SubjectService.getSubjects(AppConfig.getUserId());
		if (subjects != null && !subjects.isEmpty()) {
			for (SubjectInfo info : subjects) {
				CourseIndicatorItem sub = new CourseIndicatorItem();
				// Numeric subject ids become strings here, for example 12 becomes "12".
				sub.setSubjectId(String.valueOf(info.getSubjectId()));
				sub.setSubjectName(info.getSubjectName());
				indicatorItems.add(sub);
			}
		} else {
			showLoading();
			requestSubjects();
		}
		// Logs 0 when the list is null instead of dereferencing it.
		Log.v(TAG, String.format("subjects size is %d.", indicatorItems == null ? 0 : indicatorItems.size()));
	}
	
	/**
	 * Called once per item by showIndicators, in list order; the result's position matches the
	 * item's position.
	 */
	protected abstract BaseQuestionAdapter createIndicator(Context context, CourseIndicatorItem monthItem);

	protected abstract String getTitleText();

	/**
	 * 显示重试按钮
	 */
	public void showRetry() {
			// Only changes the error layout's images, texts and retry colour; the error's
			// visibility is left as it is.
			loadErrLayout.setLoadImage(R.drawable.expression_cry);
			loadErrLayout.setErrText("点击刷新，重新加载");
			loadErrLayout.setRetryImage(R.drawable.btn_refresh);
			loadErrLayout.setRetryVisible(true);
			loadErrLayout.setRetryTextColorSelector(R.color.daytext_refresh_selector);
			loadErrLayout.setRetryText("刷新");
	}
	
	/**
	 * 请求科目列表
	 */
	protected void requestSubjects() {
		// The subjects arrive later through SubjectCallback; this method returns at once.
		PushRegistrar.register(this, new SubjectCallback(this));
	}
	
	@Override
	protected void bindViews() {
		// Every view must be looked up before refreshData below, because showIndicators and
		// loadSubjects use pageLayout, loadErrLayout and loadingLayout.
		barTitle = (TextView) findViewById(R.id.bar_title);
		barLeft = (TextView) findViewById(R.id.bar_left);
		barRight = (TextView) findViewById(R.id.bar_right);
		pageLayout = (FrameLayout) findViewById(R.id.pageLayout);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
		loadingLayout = (LoadingLayout) findViewById(R.id.layerProgress);
		barTitle.setText(getTitleText());
		barLeft.setCompoundDrawablePadding(10);
		barLeft.setText("  ");
		ViewUtil.expandTouchArea(barLeft, 0, 0, 80, 80);
		barLeft.setOnClickListener(new BackClickListener(this));
		barRight.setVisibility(View.GONE);
		
		// When offline, no load is attempted and the retry button stays hidden, unlike the
		// empty-data case in showIndicators.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			//执行页面刷新方法，刷新界面
			refreshData();
		} else {
			NetWarnHelper.show(getApplicationContext(), NetWarnHelper.ToastType.NET_WARN);
			loadErrLayout.setErrorVisible(true);
			loadErrLayout.setRetryVisible(false);
			loadErrLayout.setErrText("请检查您的网络是否连接");
		}
	}

	@Override
	protected void setListeners() {
		loadErrLayout.setRetryListener(new RetryListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if initData created the observer.
		if (contentObserver != null) {
			BaseIndicatorAcitivty.this.getContentResolver().unregisterContentObserver(contentObserver);
		}
	};
	
}
