/*
 * Shows the "发现" list screen: a RecyclerView filled with one fixed entry, wrapped in a
 * SwipeRefreshLayout. Creating the screen and every swipe go through onRefresh, which checks the
 * network and then starts a FindLoadTask with the app's query parameter and token. Only one load
 * task is kept: a new load and onDestroy both cancel the previous one.
 */
package com.obdera.chinalawedu.phone.find;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.frame.util.AppInfoUtil;
import com.obdera.frame.util.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发现
 *
 */
public class FindActivity extends BaseTitleActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	// 列表
	private RecyclerView recyclerView;
	// View刷新layout
	SwipeRefreshLayout refreshLayout;
	// 适配器
	FindAdapter adapter;
	// 线程任务
	private AsyncTask<String, String, List<FindItem>> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);

		// titleBar comes from BaseTitleActivity and is used only after setContentView.
		titleBar.setTitle("发现");
		titleBar.initLeftButton();
		titleBar.initRightButton();
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		// setupList must run before onRefresh, because onRefresh and loadData use refreshLayout
		// and the adapter that setupList prepares.
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		// 初始化RecyclerView
		setupList();
		// 数据加载
		onRefresh();
	}

	// 初始化RecyclerView
	private void setupList() {
		// 刷新加载监听
		refreshLayout.setOnRefreshListener(this);
		// The spinner cycles through these four colors, starting and ending with white.
		int defaultColor = getResources().getColor(R.color.white);
		// 进度条颜色
		refreshLayout.setColorSchemeColors(defaultColor, Color.parseColor("#ff3333"),
				Color.parseColor("#ff9900"), defaultColor);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// 初始数据
		List<FindItem> items = new ArrayList<FindItem>();

		// The one fixed entry opens ShakeActivity, has icon type 0 and shows no badge count.
		FindItem item0 = new FindItem();
		item0.title = "摇一摇";
		item0.description = "试试能发现什么";
		item0.targetClass = ShakeActivity.class;
		item0.iconType = 0;
		item0.badgeCount = 0;

		items.add(item0);

		// =================适配器=================
		adapter = new FindAdapter(this, items);
		// The click listener gets this activity, so it can start the entry's target class.
		adapter.setItemClickListener(new FindItemClickListener(this));
		recyclerView.setAdapter(adapter);
	}

	// 刷新加载
	@Override
	public void onRefresh() {
		// 检查网络
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			// Both arguments are passed as empty strings, and loadData does not read them.
			loadData("", "");
		} else {
			// With no network, a warning is shown, the spinner is stopped and no request is sent.
			NetWarnHelper.show(getApplicationContext(),
					NetWarnHelper.ToastType.NET_WARN);
			refreshLayout.setRefreshing(false);
		}
	}

	// 数据加载
	private void loadData(String time, String pageSize) {
		// The spinner is turned on here, whether the load was started by the swipe gesture or by
		// onCreate.
		refreshLayout.setRefreshing(true);
		if (loadTask != null) {
			// cancel(true) also interrupts a task that is already running. The field then points
			// only to the newest task.
			loadTask.cancel(true);
		}
		loadTask = null;
		loadTask = new FindLoadTask(this);

		// The query parameter and token are passed in this order and reach the task as its two
		// String parameters.
		loadTask.execute(AppInfoUtil.getQueryParam(getApplicationContext()),
				AppInfoUtil.getQueryToken(getApplicationContext()));
	}

	// 解析时间：晚于当前时间返回1，否则返回2，解析失败返回0
	protected int classifyTime(String source) {
		// A string that cannot be parsed with this pattern returns 0. "2000-01-01 00:00:00"
		// returns 2, and a time later than now returns 1.
		int result = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date sourceDate = formatter.parse(source);
			Calendar calendar = Calendar.getInstance();
			if (sourceDate.compareTo(calendar.getTime()) > 0) {
				result = 1;
			} else if (sourceDate.compareTo(calendar.getTime()) > -10) {
				result = 2;
			}
		} catch (ParseException e) {
			Log.e("Find", e.toString());
		}
		return result;
	}

	// 销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadTask != null) {
			// Cancelling here stops a running task when the activity is destroyed.
			loadTask.cancel(true);
		}
		loadTask = null;
	}

	// 按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, false is returned without calling the superclass, so the activity's
		// own back handling does not run from this event.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
}
