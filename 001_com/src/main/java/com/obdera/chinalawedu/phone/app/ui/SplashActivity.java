/*
 * Runs the startup screen through overrides of BaseSplashActivity. onCreate reschedules two login
 * reminders, and init sets the platform type, prepares the external files folder, warns about the
 * SD card and starts a SettingService task. launchCompleteDoNext then picks a route. A first
 * launch clears the session, a connected device replays the stored login through a LoginRequest,
 * and an offline device checks the remaining offline time and restores the login from local
 * records. Each navigation opens GuideActivity while the guide is due, otherwise the chosen
 * screen, and then finishes this activity.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.LoginInfo;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.chinalawedu.phone.app.receiver.ReminderManager;
import com.obdera.chinalawedu.phone.app.service.ChapterService;
import com.obdera.chinalawedu.phone.app.service.SettingService;
import com.obdera.chinalawedu.phone.app.service.UserService;
import com.obdera.chinalawedu.phone.app.ui.page.UserPage;
import com.obdera.chinalawedu.phone.app.user.UserBinder;
import com.obdera.chinalawedu.phone.course.dao.SubjectDao;
import com.obdera.chinalawedu.phone.course.entity.Subject;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.core.CoreConfig;
import com.obdera.core.type.PlatformType;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.analysis.AnalysisThread;
import com.obdera.frame.config.LoginRequest;
import com.obdera.frame.config.Preference;
import com.obdera.frame.config.RequestTimer;
import com.obdera.frame.config.SessionConfig;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;

/**
 * 启动页面
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseSplashActivity {

	/**
	 * Set by navigateOnline or navigateOffline from the stored login record; loadSplashAdvert
	 * reads its user name and password.
	 */
	LoginInfo loginInfo;
	/**
	 * 请求广告失败监听
	 */
	Response.ErrorListener errorListener = new SplashErrorListener(this);
	/**
	 * 请求广告成功监听
	 */
	Response.Listener<ContentValues> responseListener = new SplashResponseListener(this);

	/**
	 * Receive the outcome of the LoginRequest queued by loadSplashAdvert; both get this activity.
	 */
	private Response.Listener<ContentValues> dataListener = new LoginResponseListener(this);

	private Response.ErrorListener dataErrorListener = new LoginErrorListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each reminder is cancelled and then scheduled on every creation. The third arguments
		// evaluate to 168 and 336, the second twice the first. Any exception is only printed, so
		// reminder trouble never stops startup.
		try {
			ReminderManager reminder = new ReminderManager(
					getApplicationContext());
			ReminderManager.Reminder weekReminder = new ReminderManager.Reminder(
					"一周未登录", ReminderManager.ONE_WEEK, 7 * 24);
			ReminderManager.Reminder twoWeekReminder = new ReminderManager.Reminder(
					"两周未登录", ReminderManager.TWO_WEEKS, 7 * 24 * 2);
			reminder.cancel(weekReminder);
			reminder.cancel(twoWeekReminder);
			reminder.schedule(weekReminder);
			reminder.schedule(twoWeekReminder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.splash_layout);
	}

	@Override
	protected void init() {
		super.init();
		CoreConfig.setPlatformType(PlatformType.ANDROID_MOBILE);
		try {
			// getExternalFilesDir returns null when external storage is unavailable; the resulting
			// exception is caught and printed so init goes on.
			File directory = getExternalFilesDir(null);
			directory.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断是否有SD卡
		checkSdCard();
		// 获取配置信息
		SettingService settingService = new SettingService(
				context);
		startTask(settingService);

	}

	/**
	 * 判断是否有SD卡
	 */
	private void checkSdCard() {
		if (!SdCardUtil.isAvailable()) {
			ToastUtil.show(context,
					"没有SD卡或可用空间影响正常使用，请检查SD卡或释放空间");
		}
	}

	@Override
	protected void showAppVersion() {
		TextView textView = (TextView) findViewById(R.id.appcode);
		String text = "版本号 " + AppUtil.getVersionName(context);
		textView.setText(text);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initHandler() {

	}

	/**
	 * Left empty, so the back key does nothing while the splash is shown.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void launchCompleteDoNext() {
		Log.d("test", "launchCompleteDoNext---------");
		// 是否是第一次打开应用
		boolean isFirst = AppPreference.getInstance().isFirstLaunch();
		// A first launch is handled before network state; otherwise connectivity picks the online
		// or offline path.
		if (isFirst) {
			// 如果是第一次加载应用，等待引导页弹出
			clearSessionAndEnter();
		} else if (NetUtil.isConnected(context)) {
			// 如果不是第一次加载应用，检查网络访问
			navigateOnline();
		} else {
			navigateOffline();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 构建当前用到课程信息
	 * 
	 * @return
	 */
	final ContentValues buildCourseValues() {
		// Both subjectid and courseid take the subject's id. Returns null when the user has no
		// last subject, and callers then open the main screen without one.
		Subject courseWare = SubjectDao.getLastSubject(AppConfig
				.getUid());
		if (courseWare != null) {
			ContentValues values = new ContentValues();
			values.put("subjectid", courseWare.getId());
			values.put("courseid", courseWare.getId());
			values.put("boardid", courseWare.getBoardId());
			values.put("subjectname", courseWare.getName());
			return values;
		}
		return null;
	}

	/**
	 * 联网进入
	 */
	private void navigateOnline() {
		String userID = SessionConfig.getUid();
		// The session uid is preferred, and the stored "uid" preference is the fallback; empty
		// means no user.
		if (TextUtils.isEmpty(userID)) {
			userID = AppPreference.getInstance().readString("uid", "");
		}
		if (StringUtil.isNotNull(userID)) {
			loginInfo = UserService.findLoginInfo(userID, PhoneUtil
					.getDeviceId(this));
			if(loginInfo!=null){
				// Queues a LoginRequest with the stored credentials. This path does not navigate
				// itself, so moving on is left to dataListener or dataErrorListener.
				loadSplashAdvert();
			}else {
				// 清空session
				if (!TextUtils.isEmpty(AppConfig.getUid())) {
					// When the login timer keyed by "login.html" plus the uid has expired, the
					// saved login fields are cleared here; clearSessionAndEnter then resets the
					// session fields on this path either way.
					if (RequestTimer.isExpired(1, "login.html" + AppConfig.getUid())) {
						AppConfig.setSessionValid(false);
						AppConfig.setLoginKey("");
						AppConfig.setSid("");
						AppConfig.setSubjectId("");
						AppConfig.setUid("");
						AppConfig.setLoginPassword("");
						AppConfig.setLogin(false);
					}
				}
				clearSessionAndEnter();
			}

		} else {
			clearSessionAndEnter();
		}
	}

	/**
	 * 未联网进入
	 */
	private void navigateOffline() {
		String userID = SessionConfig.getUid();
		if (TextUtils.isEmpty(userID)) {
			userID = AppPreference.getInstance().readString("uid", "");
		}
		// -1 is the default for a missing value, so it is tested first. It also satisfies
		// offlineTime <= 0, and without this branch an unset value would show the used-up message.
		// Both branches clear the login and go to login or main.
		long offlineTime = Preference.getInstance().readLong("offline_use_time", -1L);
		if (offlineTime == -1) {
			clearLoginState();
			navigateToLoginOrMain();
			return;
		} else if (offlineTime <= 0) {
			clearLoginState();
			Toast.makeText(context,
					"您的离线时长已用完，请联网后重新认证", Toast.LENGTH_LONG).show();
			navigateToLoginOrMain();
			return;
		}
		if (StringUtil.isNotNull(userID)) {
			loginInfo = UserService.findLoginInfo(userID, PhoneUtil
					.getDeviceId(this));
			if (loginInfo != null) {
				AnalysisThread analysis = ((BaseApplication) getApplication()).getAnalysisThread();
				// 2 * 60 * 1000L is 120000, the interval set before the analysis thread is marked
				// running and started.
				analysis.setInterval(2 * 60 * 1000L);
				analysis.setRunning(true);
				analysis.start();
				// 用户以登录状态
				AppConfig.setUid(userID);
				AppConfig.setLogin(true);
				AppConfig.setUserName(loginInfo.getUserName());
				SessionConfig.setUid(AppConfig.getUid());
				UserBinder.bind(userID, loginInfo.getUserName());
				// 找到最后浏览的科目，直接进入到学习科目
				ContentValues course = buildCourseValues();
				if (course != null) {
					String id = course.getAsString("subjectid");
					String boardId = course.getAsString("boardid");
					String name = course.getAsString("subjectname");
					// A missing id or board id skips the saved subject and opens the main screen
					// without it.
					if (!StringUtil.isNotNull(id) || !StringUtil.isNotNull(boardId)) {
						navigateToMainDefault();
						return;
					}
					AppConfig.setSubjectId(id);
					AppConfig.setBoardId(boardId);
					AppConfig.setSubjectName(name);
					// 获取到chapter packaged
					String chapterPackageID = ChapterService
							.getChapterPackageId(id, userID);
					AppConfig.setChapterPackageId(chapterPackageID);
					// 进入到学习
					navigateToMainFromSplash();
				} else {
					navigateToMainDefault();
				}
				return;
			}
		}
		// 如果经过检查，有用户在登录，但是无法获取用户的登录纪录，或者没有登录状态，都返回到主界面
		clearSessionAndEnter();

	}

	/**
	 * 加载启动页广告图片
	 */
	private void loadSplashAdvert() {
		// The stored password is sent as the key, and the request is tagged with requestTag so
		// onRelease can cancel it.
		String userName = loginInfo.getUserName();
		String key = loginInfo.getPassword();
		LoginRequest request = new LoginRequest(context, userName, key, dataErrorListener,
				dataListener);
		BaseApplication.getInstance().addToRequestQueue(request,
				requestTag);
	}

	/**
	 * 清除登录信息
	 */
	final void clearLoginState() {
		UserPage.loginName = "";
		AppConfig.setSessionValid(false);
		AppConfig.setSid("");
		AppConfig.setUid("");
		AppConfig.setLogin(false);
	}

	/**
	 * 进入登录页或主页
	 */
	final void navigateToLoginOrMain() {
		// While the guide is due it opens with TabMainActivity as its target, so this path does
		// not reach LoginActivity then.
		if (AppPreference.getInstance().shouldShowGuide()) {
			Class<?> activity = TabMainActivity.class;
			openGuideActivity(activity);
		} else {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	final void navigateToMain() {
		if (AppPreference.getInstance().shouldShowGuide()) {
			Class<?> activity = TabMainActivity.class;
			openGuideActivity(activity);
		} else {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, TabMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 清除登陆状态，进入主界面
	 */
	final void clearSessionAndEnter() {
		// Every session field is reset before navigating, so the main screen starts logged out.
		AppConfig.setSessionValid(false);
		AppConfig.setLoginKey("");
		AppConfig.setSid("");
		AppConfig.setSubjectId("");
		AppConfig.setUid("");
		AppConfig.setLoginPassword("");
		AppConfig.setLogin(false);
		if (AppPreference.getInstance().shouldShowGuide()) {
			Class<?> activity = TabMainActivity.class;
			openGuideActivity(activity);
		} else {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, TabMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 从splash页面进入主页
	 */
	final void navigateToMainFromSplash() {
		if (AppPreference.getInstance().shouldShowGuide()) {
			Class<?> activity = TabMainActivity.class;
			openGuideActivity(activity);
		} else {
			Intent intent = new Intent();
			intent.putExtra("fromSplash", true);
			intent.setClass(SplashActivity.this, TabMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	final void navigateToMainDefault() {
		if (AppPreference.getInstance().shouldShowGuide()) {
			Class<?> activity = TabMainActivity.class;
			openGuideActivity(activity);
		} else {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, TabMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The target class travels as a Serializable extra under "goto_activity". Finishing removes
	 * the splash from the back stack, as every navigation method here does.
	 */
	private void openGuideActivity(Class<?> activity) {
		Intent guideIntent = new Intent();
		guideIntent.putExtra("goto_activity", activity);
		guideIntent.setClass(SplashActivity.this, GuideActivity.class);
		startActivity(guideIntent);
		finish();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Cancels any pending LoginRequest queued under requestTag, so its listeners do not run
		// after release.
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}
}
