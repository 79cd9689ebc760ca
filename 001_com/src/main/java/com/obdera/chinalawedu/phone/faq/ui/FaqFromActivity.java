/*
 * Shows FAQ entries related to one question number, loading them from the server in pages and
 * reacting when local FAQ content changes. initFromIntent reads the question number and course id
 * and registers a content observer on FaqDao.CONTENT_URI, which onDestroy removes. loadData builds
 * a request that combines paging keys taken from the last loaded entry with fixed query keys, and
 * hands it to submitRequest with the callback. Entries are kept in faqList and shown through
 * updateAdapter.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obdera.base.crypto.DigestUtil;
import com.obdera.base.date.CalendarUtil;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.faq.adapter.FaqListAdapter;
import com.obdera.chinalawedu.phone.faq.db.FaqDao;
import com.obdera.chinalawedu.phone.faq.entity.FaqRequest;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.parser.FaqListParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>FaqFromActivity</code>，关联答疑的界面
 * 
 */
public class FaqFromActivity extends BaseUiActivity {
	private ListView listView;
	private FaqListAdapter adapter;
	private Button askButton;
	private FaqFromContentObserver observer;
	String siteCourseId;
	Context context;
	List faqList = new ArrayList();
	Question queryEntity = new Question();
	HashMap queryParams = new HashMap();
	boolean reachedEnd = false;
	boolean loading = false;
	ModelApplication app;
	private String qNo;

	// 设置适配器
	void updateAdapter(List list) {
		if (adapter == null) {
			adapter = new FaqListAdapter(context, list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			listView.invalidate();
		}
	}

	private void registerObserver() {
		// Passing true also delivers changes made to URIs below CONTENT_URI.
		getContentResolver().registerContentObserver(FaqDao.CONTENT_URI, true,
				observer);
	}

	private void unregisterObserver() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
			// Clearing the field makes a second call do nothing.
			observer = null;
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initFromIntent() {
		context = this;
		app = (ModelApplication) getApplication();
		qNo = getIntent().getStringExtra("QNo");
		siteCourseId = app.getSiteCourseId();
		observer = new FaqFromContentObserver(this, new Handler());
		// The observer registered here stays registered until onDestroy.
		registerObserver();
	}

	/**
	 * 加载View层
	 */
	@Override
	protected void bindViews() {
		listView = (ListView) findViewById(R.id.faqform_list_list);
		askButton = (Button) findViewById(R.id.faq_ask_btn);
		backButton.setVisibility(View.INVISIBLE);
		titleView.setText("与本题相关的答疑");
		historyButton.setText("关闭");
		historyButton
				.setBackgroundResource(R.drawable.actionbar_button_close_selector);
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListeners() {
		historyButton.setOnClickListener(new FaqFromCloseListener(this));
		// 列表项点击监听器
		listView.setOnItemClickListener(new FaqFromItemClickListener(this));

		// 列表滚动监听器
		listView.setOnScrollListener(new FaqFromScrollListener(this));

		askButton.setOnClickListener(new FaqFromAskListener(this));
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() { 
		FaqRequest request = new FaqRequest();
		Map params = new HashMap(); 
		request.parser = new FaqListParser();
		request.url = concatPath("http://member.faq-site.example",
				 "/newApi/faq/phone/getQueListByQuesID.shtm");
		request.params = params;
		int count = 0;
		// Paging: when at least one entry is loaded and the end is not reached, the last entry's
		// timestamp and id are sent so the server continues after it; an empty list gives count -1
		// and adds no paging keys.
		count = faqList.size() - 1;
		if (count >= 0 && !reachedEnd) {
			String updateTime = ((Question) faqList.get(count)).getTimeStamp();
			String updateId = String.valueOf(((Question) faqList.get(count))
					.getId());
			params.put("updateTime", updateTime);
			params.put("updateFaqID", updateId);
		}

		String currenttime = CalendarUtil.format(new Date());
		queryParams.put("siteCourseID", siteCourseId);
		queryParams.put("QNo", qNo);
		queryParams.put("count", "20");
		queryParams.put("faqIDs", "");
		queryParams.put("noAnswerfaqIDs", "");
		queryParams.put("platformSource", "7");
		queryParams.put("ptime", currenttime);

		// The paging keys are copied out and applied again after queryParams, so they win over
		// keys with the same name. From the second call on, queryParams already holds an empty
		// updateTime, which would otherwise erase the paging time.
		Map paging = new HashMap(params);
		params.putAll(queryParams); 
		params.putAll(paging);
		// These keys are added after the copy, so the first request lacks them, while later
		// requests pick up the values left by the previous call.
		queryParams.put("uid", app.getUid());
		queryParams.put("categoryID", "9");
		queryParams.put("updateTime", "");

		// The queryParams signature covers uid and category "9".
		String pkey = app.getUid() + siteCourseId + qNo + "9" + currenttime
				+ "YOUR_PKEY_SALT";
		queryParams.put("pkey", DigestUtil.digest(pkey));
		queryParams.put("userName", app.getUserName());

		// The request's own signature leaves out uid and category and is put last, replacing any
		// pkey copied from queryParams.
		pkey = siteCourseId + qNo + currenttime + "YOUR_PKEY_SALT";
		params.put("pkey", DigestUtil.digest(pkey));
		queryEntity.setTimeStamp(currenttime);
		submitRequest(request, callback);

	}

	/**
	 * 网络请求回调
	 */
	private ResultCallback callback = new FaqFromCallback(this);

	public void initAll() {
		// The Handler is bound to the calling thread's looper, and FaqFromDelayedTask runs on it
		// one second later.
		Handler handler = new Handler();
		Runnable task = new FaqFromDelayedTask(this);
		handler.postDelayed(task, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.faq_related_qa);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the observer from reacting once the activity
		// is gone.
		unregisterObserver();
		super.onDestroy();
	}
}
