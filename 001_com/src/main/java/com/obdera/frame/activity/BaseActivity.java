/*
 * Base activity whose onCreate fills several alias fields and loads the configuration properties,
 * then calls a long fixed series of empty hooks. context, mContext, activity and activityContext
 * all point to this page, and tag, TAG and requestTag all hold the simple class name. Every hook
 * runs in the order written in onCreate, so a subclass can override whichever names it is used to,
 * or split work across two hooks of the same group. onDestroy runs the release hooks before
 * super.onDestroy.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdera.frame.config.ConfigManager;

import java.util.Properties;

/**
 * 所有页面的基类。
 * 子类按自己的习惯覆盖下面的钩子（各组名称都在这里声明为空方法），onCreate 按固定顺序调用：
 * 布局 -> 变量/参数 -> handler -> 数据 -> 控件 -> 监听 -> 加载；onDestroy 调用释放钩子。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;
	/** 同 context（有的页面用这个名字） */
	protected Context mContext;
	protected Activity activity;
	protected String tag;
	protected String TAG;
	/** 日志标签：类名 */
	protected String logTag = getClass().getSimpleName();
	/** 同 context */
	protected Context activityContext;
	/** 本页 volley 请求的标签，页面销毁时可按此取消 */
	protected String requestTag;
	/**
	 * handler and uiHandler are not created here; they stay null unless a subclass sets them.
	 */
	protected Handler handler;
	/** 界面线程的 handler(由 initHandler 建) */
	protected Handler uiHandler;
	/** 配置文件的内容 */
	protected Properties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The aliases and properties are set before any hook, so every hook can use them.
		context = this;
		mContext = this;
		activity = this;
		activityContext = this;
		tag = getClass().getSimpleName();
		TAG = tag;
		requestTag = tag;
		// Read from the shared ConfigManager each time a page is created.
		properties = ConfigManager.getInstance().getProperties();

		// 布局
		initContentView();
		setLayout();
		initLayout();
		setContentLayout();
		setupContentView();
		initTitleBar();
		// 参数和变量
		initExtra();
		initExtras();
		readIntentExtras();
		initVariables();
		// handler 在数据之前建好，initData 可以把它交给别的对象
		initHandler();
		createHandler();
		init();
		initData();
		// 标题里要用到参数和数据的页面
		setupTitleBar();
		// 控件
		findViews();
		bindViews();
		initView();
		initViews();
		// 监听
		setListeners();
		initListener();
		initListeners();
		addListeners();
		bindListeners();
		bindEvents();
		// 加载和显示
		initContent();
		loadData();
		fillData();
		showViews();
		onAfterBind();
		initLast();
	}

	@Override
	protected void onDestroy() {
		// The release hooks run before super.onDestroy, in the order release, releaseResources,
		// cancelRequest.
		release();
		releaseResources();
		cancelRequest();
		super.onDestroy();
	}

	/**
	 * Empty, so subclasses can pass this as a click listener and override it only when they need
	 * to.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void initContentView() {
	}

	protected void setLayout() {
	}

	protected void initLayout() {
	}

	protected void setContentLayout() {
	}

	protected void setupContentView() {
	}

	protected void initTitleBar() {
	}

	protected void initExtra() {
	}

	protected void initExtras() {
	}

	/** 同 initExtras */
	protected void readIntentExtras() {
	}

	/** 设置标题（在参数和数据之后） */
	protected void setupTitleBar() {
	}

	protected void initVariables() {
	}

	protected void initHandler() {
	}

	protected void createHandler() {
	}

	protected void init() {
	}

	protected void initData() {
	}

	protected void findViews() {
	}

	protected void bindViews() {
	}

	protected void initView() {
	}

	protected void initViews() {
	}

	protected void setListeners() {
	}

	protected void initListener() {
	}

	protected void initListeners() {
	}

	protected void addListeners() {
	}

	protected void bindListeners() {
	}

	protected void bindEvents() {
	}

	protected void initContent() {
	}

	protected void loadData() {
	}

	protected void showViews() {
	}

	/** 把数据填进控件（控件和数据都已就绪） */
	protected void fillData() {
	}

	protected void onAfterBind() {
	}

	protected void initLast() {
	}

	/** 刷新页面数据 */
	protected void refresh() {
	}

	/** 处理 handler 转来的消息 */
	protected void handleMessage() {
	}

	protected void release() {
	}

	/** 取消本页还没完成的请求（页面销毁时） */
	protected void cancelRequest() {
	}

	protected void releaseResources() {
	}

	@Override
	protected void onResume() {
		// onResumeHook runs after the framework's own onResume.
		super.onResume();
		onResumeHook();
	}

	/** 页面回到前台时的钩子（onResume 里调用） */
	protected void onResumeHook() {
	}
}
