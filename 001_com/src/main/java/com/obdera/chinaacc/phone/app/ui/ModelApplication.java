/*
 * Application object that starts the app's services in a fixed order and holds app-wide state.
 * onCreate brings up the X5 web core and registers the navigators, then sets up logging, the
 * version name and the analysis manager, loads filter words, calls the clipboard hook and starts
 * Sophix patch loading. The overridden hooks initConfig, initSdCardDirs and initObservers choose
 * the properties file, create storage directories, and register observers and data handlers.
 * Course, subject and login accessors only forward to AppConfig. The download service's current
 * courseware and its queue are kept here, so they last as long as the process.
 */
package com.obdera.chinaacc.phone.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.app.helper.StartupHelper;
import com.obdera.chinaacc.phone.app.observer.ExamGroupObserver;
import com.obdera.chinaacc.phone.app.observer.ExamGroupReportObserver;
import com.obdera.chinaacc.phone.app.observer.ExamObserver;
import com.obdera.chinaacc.phone.app.observer.UpdateObserver;
import com.obdera.chinaacc.phone.course.observer.CourseDownloadObserver;
import com.obdera.chinaacc.phone.course.observer.CourseObserver;
import com.obdera.chinaacc.phone.course.observer.CourseRecordObserver;
import com.obdera.chinaacc.phone.course.observer.DemoListenObserver;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisManager;
import com.obdera.frame.constant.FrameConstants;
import com.obdera.frame.log.Logger;
import com.obdera.frame.observer.ObserverManager;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.web.util.AccountNavigator;
import com.obdera.web.util.ForumNavigator;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ModelApplication extends BaseApplication {
 
	public static List<String> nameList=new ArrayList<>();
	/** 登录账号的邮箱后缀：选课下单前是否先查纸质图书（只 "@chinalawedu.com" 查），未设置时不查 */
	public static String emailDomain;
	
	/**
	 * Holds whatever activity was last passed to setCurrentActivity; this class never resets it.
	 */
	private Activity currentActivity;
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		initX5Sdk();
		
		// A failure while setting up the logger is caught so startup continues, and the error is
		// reported through Logger itself.
		try {
			initLogger();
		} catch (Exception e) {
			Logger.error("Logger", "写日志失败");
		}
		initEnvironment();
		FrameConstants.versionName = AppUtil.getVersionName(this);
		// 分析模块
		analysisManager =getAnalysisManager();
		analysisManager.init(AppConfig.getInstance().getAnalysisParam());
		StartupHelper.init(this, null);
		loadFilterWords();
		//处理剪切板
		hookClipboard();
		//添加Sophix热修复功能
    	initSophix();
	}
	/**
	 * sophix热修复方法 
	 */
	public void initSophix() {
	    // The version given to Sophix is fixed here and is separate from
	    // FrameConstants.versionName, which onCreate reads from the package.
	    String appVersion = "4.2.4";
	    final SophixManager instance = SophixManager.getInstance();
	    // All settings are applied before initialize(); queryAndLoadNewPatch runs only after that,
	    // to fetch and load any patch.
	    instance.setContext(this)
	        .setAppVersion(appVersion)
	        .setAesKey(null)
	        .setEnableDebug(false)
	        .setPatchLoadStatusStub(new PatchLoadStatusListener() {
	            @Override
	            public void onLoad(final int mode, final int code, final String info, final int handlerCode) {
	                Logger.info("code","mode = " +mode +"info = " +info);
	                // Every status code only produces a log line; no branch restarts the app,
	                // clears patches or otherwise acts on the result.
	                if (code == 1) {
	                	Logger.info("code","表明补丁加载成功");
	                } else if (code == 12) {
	                	Logger.info("code","用户可以监听进入后台事件, 然后应用自杀");
	                } else if (code == 13) {
	                	Logger.info("code","内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载");
	                } else {
	                	Logger.info("code"," 其它错误信息, 查看PatchStatus类说明");
	                }
	            }
	        }).initialize();
	   instance.queryAndLoadNewPatch();
	}
	/**
	 * 初始化过滤词
	 */
	public void loadFilterWords() {
		String words = AppConfig.getInstance().getFilterWords();
		// An empty or missing setting adds nothing. Otherwise the string is split on "#", so "a#b"
		// adds "a" and "b", "a##b" also adds an empty word, and trailing "#" characters add none.
		if (StringUtil.isNotEmpty(words)) {
			String[] list = words.split("#");
			for (String word : list) {
				filterWords.add(word);
			}
		}
	}

	/**
	 * 初始化x5内核
	 */
	private void initX5Sdk() {
		// Any exception from X5 setup is caught and logged so the app still starts; the navigators
		// below are registered whatever the outcome.
		try {
			com.obdera.web.X5Initializer.init(context, new QbSdk.PreInitCallback() {
				@Override
				public void onViewInitFinished(boolean is) {

				}

				@Override
				public void onCoreInitFinished() {
					Logger.debug("X5init","X5 init finish" );
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("X5", e.toString());
		}

		// Each navigator receives its own AppNavigator instance.
		AccountNavigator.register(
				new AppNavigator());
		ForumNavigator.register(new AppNavigator());
	}

	private AnalysisManager analysisManager;

	/** 当前课程（AppConfig 中的选择） */
	public String getCourseId() {
		return AppConfig.getCourseId();
	}

	public String getCourseName() {
		return AppConfig.getCourseName();
	}

	/** 登录状态和当前科目（旧的 tab 页用）：都在 AppConfig */
	public String getUid() {
		return AppConfig.getUid();
	}

	public boolean isLogin() {
		return AppConfig.isLogin();
	}

	public void setLogin(boolean login) {
		AppConfig.setLogin(login);
	}

	public String getSubjectId() {
		return AppConfig.getSubjectId();
	}

	public void setSubjectId(String subjectId) {
		AppConfig.setSubjectId(subjectId);
	}

	public String getSubjectName() {
		return AppConfig.getSubjectName();
	}

	public void setSubjectName(String subjectName) {
		AppConfig.setSubjectName(subjectName);
	}

	public void setMajorId(String majorId) {
		AppConfig.setMajorId(majorId);
	}

	/** 当前用户买了当前科目的课程：查用户的购买记录，没有记录就是没买 */
	public boolean isPurchased() {
		return com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil.isBought(getSubjectId(), getUid());
	}

	/**
	 * 获取分析模块的manager
	 * 
	 * @return
	 */
	public AnalysisManager getAnalysisManager() {

		// The manager is created lazily, so onCreate and later callers share one instance until
		// releaseAnalysisManager clears it.
		if (analysisManager == null) {

			analysisManager = new AnalysisManager();

		}
		return analysisManager;

	}

	/**
	 * 释放分析模块的实例
	 */
	public void releaseAnalysisManager() {
		// Releasing twice is harmless because the field is null after the first call.
		if (analysisManager != null) {

			analysisManager.release();
			analysisManager = null;

		}
	}

	@Override
	protected void initObservers() {
		// The base registrations run first; the observers below are then handed to ObserverManager
		// in a single call.
		super.initObservers();
		// 注册观察者
		ObserverManager manager = ObserverManager.getInstance();
		List<com.obdera.frame.observer.BaseObserver> observers = new ArrayList<com.obdera.frame.observer.BaseObserver>();
		observers.add(new CourseObserver());
		observers.add(new DemoListenObserver());
		observers.add(new com.obdera.chinaacc.phone.course.observer.CourseWareObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.FaqObserver());
		observers.add(new ExamObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.ExamPaperObserver());
		observers.add(new com.obdera.chinaacc.phone.personal.observer.PersonalExamObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.ExamPartObserver());
		observers.add(new ExamGroupObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.ReportObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.ExamRecordReportObserver());
		observers.add(new ExamGroupReportObserver());
		observers.add(new com.obdera.chinaacc.phone.personal.observer.PersonalFaqObserver());
		observers.add(new com.obdera.chinaacc.phone.personal.observer.PersonalReportObserver());
		observers.add(new com.obdera.chinaacc.phone.personal.observer.PersonalInfoObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.AccountObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.MessageObserver());
		observers.add(new CourseDownloadObserver());
		observers.add(new com.obdera.chinaacc.phone.app.observer.SettingObserver());
		observers.add(new UpdateObserver());
		observers.add(new CourseRecordObserver());
		observers.add(new com.obdera.chinaacc.phone.home.observer.HomeObserver());
		observers.add(new com.obdera.chinaacc.phone.home.observer.AgencySwitchObserver());
		manager.registerObservers(observers);
		// Handlers are keyed by a type string: "qz" gets both a handler and an end handler, while
		// "cware" and "cwareNew" get only a handler.
		com.obdera.cdel.datamanager.DataManager.getInstance().registerHandler("qz", new com.obdera.chinaacc.phone.app.service.QzHandler());
		com.obdera.cdel.datamanager.DataManager.getInstance().registerHandler("cware", new com.obdera.chinaacc.phone.app.service.CwareHandler());
		com.obdera.cdel.datamanager.DataManager.getInstance().registerHandler("cwareNew", new com.obdera.chinaacc.phone.app.service.CwareNewHandler());
		com.obdera.cdel.datamanager.DataManager.getInstance().registerEndHandler("qz", new com.obdera.chinaacc.phone.app.service.QzFinishHandler());
		// DataManagerConfig receives the device's client info and UUID, plus the service id "1".
		com.obdera.cdel.datamanager.config.DataManagerConfig.getInstance().setClientInfo(com.obdera.frame.util.PhoneUtil.getClientInfo(context));
		com.obdera.cdel.datamanager.config.DataManagerConfig.getInstance().setServiceId("1");
		com.obdera.cdel.datamanager.config.DataManagerConfig.getInstance().setUuid(com.obdera.frame.util.PhoneUtil.getUuid(context));
	}

	@Override
	protected void initConfig() {
		// Each branch sets domain and appKey and loads "<domain>.properties". The tested value is
		// a fixed literal that equals only "flydkt1", so that branch alone runs.
		if (StringUtil.isEmpty("flydkt1") || "flydkt1".equals("kjydkt1")) {
			domain = "@finance.example";
			appKey = "kjydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("yxydkt1")) {
			domain = "@health.example";
			appKey = "yxydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");

		} else if ("flydkt1".equals("jzydkt1")) {
			domain = "@building.example";
			appKey = "jzydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("flydkt1")) {
			domain = "@legal.example";
			appKey = "flydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("zjydkt1")) {
			domain = "@tax.example";
			appKey = "zjydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("zxxydkt1")) {
			domain = "@school.example";
			appKey = "zxxydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("wyydkt1")) {
			domain = "@language.example";
			appKey = "wyydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("zkydkt1")) {
			domain = "@selfstudy.example";
			appKey = "zkydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		} else if ("flydkt1".equals("kyydkt1")) {
			domain = "@postgrad.example";
			appKey = "kyydkt1";
			com.obdera.frame.config.ConfigManager.getInstance().load(context, domain + ".properties");
		}
	}

	@Override
	protected void initSdCardDirs() {
		// Directory names come from the properties held by ConfigManager, so the properties file
		// must be loaded before this runs. Each name is resolved under the external storage root,
		// and a key missing from the file yields null, which creates a directory literally named
		// "null". Without a card, nothing is created and only a log line is written.
		if (SdCardUtil.isAvailable()) {
			String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			Properties properties = com.obdera.frame.config.ConfigManager.getInstance().getProperties();
			createSdCardDir(sdRoot, properties.getProperty("rootpath"));
			createSdCardDir(sdRoot, properties.getProperty("dbpath"));
			createSdCardDir(sdRoot, properties.getProperty("downloadpath"));
			createSdCardDir(sdRoot, properties.getProperty("imagepath"));
			createSdCardDir(sdRoot, properties.getProperty("zippath"));
			createSdCardDir(sdRoot, properties.getProperty("imagenomediapath"));
			createSdCardDir(sdRoot, properties.getProperty("downloadnomediapath"));
			createSdCardDir(sdRoot, properties.getProperty("audiopath"));
			String rootPath = properties.getProperty("rootpath");
			// The root path is created a second time, in the form that
			// DownloadPathUtil.getRealPath returns for it.
			com.obdera.frame.util.FileUtil.createDir(com.obdera.classroom.cwarepackage.download.DownloadPathUtil.getRealPath(sdRoot + File.separator + rootPath));
		} else {
			Logger.info("BaseApplication", "没有SD卡!");
		}
	}

	private void createSdCardDir(String sdRoot, String dirPath) {
		String path = sdRoot + File.separator + dirPath;
		// Failure is not logged; only a successful creation writes a debug line.
		boolean isSuccess = com.obdera.frame.util.FileUtil.createDir(path);
		if (isSuccess) {
			Logger.debug("BaseApplication", "成功创建SD卡目录" + dirPath);
		}
	}

	/**
	 * 处理剪切板
	 */
	private void hookClipboard() {
		String KLASS_UIMANAGER = "android.sec.clipboard.ClipboardUIManager";
		String FUNC_GET_INSTANCE = "getInstance";
		try {
			// The class and its static getInstance(Context) are looked up by reflection, made
			// accessible, and called once with the application. If the class or method does not
			// exist, the exception is printed and startup goes on.
			Class<?> cls = Class.forName(KLASS_UIMANAGER);
			Method getInstance = cls.getDeclaredMethod(FUNC_GET_INSTANCE, Context.class);
			getInstance.setAccessible(true);
			getInstance.invoke(null, this);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	@Override
    protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
        // MultiDex.install runs here, after super.attachBaseContext and before onCreate, so
        // classes in secondary dex files can load before any startup code needs them.
        MultiDex.install(this);
    }

	/** 下载服务（download.service.DownloadService）正在下载的课件视频，空闲时为 null */
	private com.obdera.chinalawedu.phone.course.bean.CourseWareInfo currentWare;
	/** 下载服务的下载列表（第一个为正在下载的） */
	private final java.util.List<com.obdera.chinalawedu.phone.course.bean.CourseWareInfo> downloadingList =
			java.util.Collections.synchronizedList(new ArrayList<com.obdera.chinalawedu.phone.course.bean.CourseWareInfo>());

	public com.obdera.chinalawedu.phone.course.bean.CourseWareInfo getCurrentWare() {
		return currentWare;
	}

	public void setCurrentWare(com.obdera.chinalawedu.phone.course.bean.CourseWareInfo currentWare) {
		this.currentWare = currentWare;
	}

	/**
	 * Returns the shared list itself. Its single-call methods are synchronized, but iterating over
	 * it needs a synchronized block on the list to avoid ConcurrentModificationException when
	 * another thread changes it.
	 */
	public java.util.List<com.obdera.chinalawedu.phone.course.bean.CourseWareInfo> getDownloadingList() {
		return downloadingList;
	}
}
