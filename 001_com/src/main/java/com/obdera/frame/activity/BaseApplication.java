/*
 * Serves as the process-wide holder of shared state. Static fields give other classes the instance
 * and the application context. Members created lazily supply the volley queue, the analysis
 * thread, the usage tracker and a single MediaPlayer. Every request helper ends in
 * addToRequestQueue, which tags the request so that cancelPendingRequests, or BaseFragmentActivity
 * using its class name, can cancel it later. initLogger and initEnvironment are not called by
 * onCreate, so a subclass has to call them.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.analysis.AnalysisThread;
import com.obdera.frame.analysis.UsageTracker;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.RequestTimer;
import com.obdera.frame.config.SessionConfig;
import com.obdera.frame.constant.FrameConstants;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用基类：持有全局 context、volley 请求队列、统计线程；
 * onCreate 依次调用 initConfig、initSdCardDirs、initObservers，子类在这些钩子里做自己的初始化。
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";
	/** 请求没有给标签时用的默认标签 */
	private static final String DEFAULT_TAG = "BaseApplication";

	/**
	 * Null until onCreate has run.
	 */
	private static BaseApplication instance;

	public static Context context;
	public static Context appContext;
	/** 当前应用所属站点，如 "@legal.example"，决定加载哪个配置文件 */
	public static String domain;
	/** 应用的 appkey */
	public static String appKey;

	/** 过滤词（提问等输入内容用） */
	public List<String> filterWords = new ArrayList<String>();

	private RequestQueue requestQueue;
	private final ActivityManager activityManager = new ActivityManager();
	private AnalysisThread analysisThread;
	private UsageTracker tracker;
	/** 等待下载的任务 */
	private final List<Object> downloadQueue = Collections.synchronizedList(new ArrayList<Object>());

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the hooks, so code they call can use getInstance and context.
		instance = this;
		context = getApplicationContext();
		appContext = context;
		initConfig();
		initSdCardDirs();
		initObservers();
	}

	/** 加载配置文件，设置 domain、appKey */
	protected void initConfig() {
	}

	/** 创建 SD 卡上的目录 */
	protected void initSdCardDirs() {
	}

	/** 注册观察者 */
	protected void initObservers() {
	}

	/**
	 * 日志写到应用私有目录下的 log.txt（写文件失败时抛出异常，由调用者处理）
	 */
	protected void initLogger() {
		File dir = new File(getFilesDir(), "log");
		// A directory that cannot be created throws IllegalStateException instead of logging to a
		// missing folder.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IllegalStateException("can not create " + dir);
		}
		Logger.setLogFile(new File(dir, "log.txt"));
	}

	/**
	 * 按配置文件设置运行环境：SD 卡根目录下的应用目录
	 */
	protected void initEnvironment() {
		String rootPath = ConfigManager.getInstance().getProperties().getProperty("rootpath");
		// Without a rootpath property, FrameConstants.rootPath keeps its current value. With "app"
		// it becomes the external storage path followed by a separator and app.
		if (!TextUtils.isEmpty(rootPath)) {
			FrameConstants.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ rootPath;
		}
	}

	public RequestQueue getRequestQueue() {
		// Built on first use with the application context, not in onCreate.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * 加入请求队列，tag 用来在页面退出时取消
	 */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// A null or empty tag falls back to DEFAULT_TAG, so untagged requests are all cancelled
		// together under that one tag.
		request.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueue(Request<T> request) {
		addToRequestQueue(request, DEFAULT_TAG);
	}

	/** 同 addToRequestQueue */
	public <T> void addTask(Request<T> request) {
		addToRequestQueue(request, DEFAULT_TAG);
	}

	/**
	 * A concurrent map, so separate threads can put and get entries at the same time.
	 */
	private final java.util.Map<String, Object> cache = new java.util.concurrent.ConcurrentHashMap<String, Object>();

	/** 内存里的临时数据（页面之间传的大对象），开始新的一份试卷时清空 */
	public java.util.Map<String, Object> getCache() {
		return cache;
	}

	public <T> void addRequest(Request<T> request, String tag) {
		addToRequestQueue(request, tag);
	}

	public <T> void addRequest(Request<T> request) {
		addToRequestQueue(request, DEFAULT_TAG);
	}

	public <T> void addTaggedRequest(Request<T> request, String tag) {
		addToRequestQueue(request, tag);
	}

	/** 取消某个标签下所有未完成的请求 */
	public void cancelPendingRequests(Object tag) {
		// Does nothing before the queue exists or when the tag is null.
		if (requestQueue != null && tag != null) {
			requestQueue.cancelAll(tag);
		}
	}

	public void cancelRequests(Object tag) {
		cancelPendingRequests(tag);
	}

	/** 统计线程，已结束的线程不能再启动，所以结束后换一个新的 */
	public synchronized AnalysisThread getAnalysisThread() {
		// This method only creates the thread; it does not start it.
		if (analysisThread == null || analysisThread.isFinished()) {
			analysisThread = new AnalysisThread(getApplicationContext());
		}
		return analysisThread;
	}

	/** 页面使用记录 */
	public synchronized UsageTracker getTracker() {
		if (tracker == null) {
			tracker = new UsageTracker(getApplicationContext());
		}
		return tracker;
	}

	/** 打开着的页面 */
	public ActivityManager getActivityManager() {
		return activityManager;
	}

	/**
	 * Returns the synchronized list itself; iterating over it still needs a lock on the list.
	 */
	public List<Object> getDownloadQueue() {
		return downloadQueue;
	}

	/**
	 * 结束会话（退出登录、被踢下线）：清除会话里的用户，停止登录后才跑的统计线程
	 */
	public void clearSession() {
		SessionConfig.setUid("");
		// The reference is kept, and getAnalysisThread swaps in a new thread only once this one
		// reports isFinished.
		if (analysisThread != null) {
			analysisThread.setRunning(false);
			analysisThread.interrupt();
		}
	}

	/**
	 * 退出应用：停止统计线程，取消所有请求，保存请求时间
	 */
	public void onExit() {
		if (analysisThread != null) {
			analysisThread.setRunning(false);
			analysisThread.interrupt();
		}
		if (requestQueue != null) {
			// The filter accepts every request, so all requests are cancelled whatever their tag.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
		RequestTimer.save();
		Logger.info(TAG, "exit");
	}

	private android.media.MediaPlayer audioPlayer;

	/** 全应用共用的语音播放器（播放答疑语音等），开始录音或提问前先停掉 */
	public synchronized android.media.MediaPlayer getAudioPlayer() {
		// One player is created on first use and then shared by every caller.
		if (audioPlayer == null) {
			audioPlayer = new android.media.MediaPlayer();
		}
		return audioPlayer;
	}
}
