/*
 * Shows the downloadable videos of one courseware and lets the user start, pause, resume or
 * batch-start their downloads, keeping the list in step with download progress. Intent extras read
 * in initData fix the course identifiers. refreshCourseList fills downloadList from the local
 * database, or else from the module and video list that parseCwareDetail caches after a
 * courseware-detail request; showVideoList then binds that list to the adapter. Taps and the
 * settings popup lead to startDownload or resumeDownload, which hand entities to the Downloader.
 * DownloadListener writes progress into the download table and post-processes finished files,
 * while DownloadReceiver applies broadcast status changes to the same entities in downloadList.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.dialog.BuyCourseDialog;
import com.obdera.chinalawedu.phone.app.ui.SplashActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.course.adapter.CwarePackageActivityAdapter;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;
import com.obdera.chinalawedu.phone.course.request.CwareDetailRequest;
import com.obdera.chinalawedu.phone.course.task.DownloadProgressTask;
import com.obdera.chinalawedu.phone.course.task.ZipExtractTask;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadSettings;
import com.obdera.classroom.cwarepackage.download.DownloadUrlBuilder;
import com.obdera.classroom.cwarepackage.util.CwareSettings;
import com.obdera.download.down.DownloadCallback;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadTask;
import com.obdera.download.down.Downloader;
import com.obdera.download.down.DownloaderFactory;
import com.obdera.download.down.ProgressListener;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.RefreshPolicy;
import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.analytics.ActionLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DownloadVideoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private PopupWindow settingPopup;
	/**
	 * Built in initData with a count of 4 or 2, then replaced by DownloaderFactory.get() in
	 * onResume and on every broadcast. Adapters created in showVideoList or refreshAdapter receive
	 * whichever instance is current at that moment.
	 */
	Downloader downloadManager;
	private BuyCourseDialog buyCourseDialog;
	private CwarePackageActivityAdapter adapter;
	// 课程状态
	int courseState;
	// 加载本地列表期间为true，此时不处理下载广播
	private boolean refreshing = false;

	/**
	 * cwId goes into the signed download-URL request, the detail request, the refresh-policy key
	 * and the player bundle. cwareId keys the database queries, inserts, path updates and download
	 * logging.
	 */
	String cwId; // 课程id
	private String subjectId; // 学科id

	private DownloadReceiver downloadReceiver;
	private IntentFilter receiverFilter;
	private LocalBroadcastManager broadcastManager;

	/**
	 * Mixed list: String entries are module titles and DownloadedVideo entries are videos, so
	 * every loop checks the element type before casting. It may be the same object as cachedVideos
	 * after loadLocalVideos.
	 */
	ArrayList downloadList; // 下载列表
	XListView listView;

	String cwareId;
	private String cwareUrl;
	private String courseTitle; // 课程title
	/**
	 * Only progress broadcasts (cmd 5) check this flag. Error, stop and completion broadcasts
	 * still update entities while the list scrolls.
	 */
	boolean updateEnabled = true; // 为false时不刷新下载进度
	/**
	 * Same layout as downloadList: a title string followed by that module's videos.
	 * parseCwareDetail replaces it wholesale, and it is used only when the database returns no
	 * rows.
	 */
	private ArrayList cachedVideos = new ArrayList(); // 课件详情中按模块缓存的模块标题和视频
	/**
	 * Set on the UI thread before the batch thread starts and cleared on the UI thread after it
	 * ends, so a second batch request in between returns at once.
	 */
	boolean batchStarting = false; // 批量下载处理中
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The download-URL request is issued once per creation, not on each resume; its result
		// goes to DownloadUrlListener or DownloadUrlErrorListener.
		requestDownloadUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager built in initData is replaced here by the one DownloaderFactory returns.
		// The receiver also refreshes it on every broadcast.
		downloadManager = DownloaderFactory.get();
		// Reloads the list every time the activity returns to the foreground, so changes made
		// while it was paused, for example in DownloadingActivity, are shown.
		refreshCourseList();
		// 注册下载广播接收器
		registerDownloadReceiver();
	}

	@Override
	protected void onPause() {
		// 在onPause()时注销下载广播接收器,不接收任何广播
		broadcastManager.unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	private void registerDownloadReceiver() {
		// The receiver and its filter are created once and reused across resume cycles. Together
		// with the unregister in onPause, this keeps one registration while the activity is
		// resumed.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		// 注册 LocalBroadcast
		broadcastManager.registerReceiver(downloadReceiver, receiverFilter);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.download_video_layout);
	}

	@Override
	protected void initData() {
		// registerDownloadReceiver and onPause both depend on this manager being set here.
		broadcastManager = LocalBroadcastManager.getInstance(this.context);
		courseTitle = getIntent().getStringExtra("classTitle");
		cwareId = getIntent().getStringExtra("cwareID");
		cwareUrl = getIntent().getStringExtra("cwareurl");
		cwId = getIntent().getStringExtra("cwid");
		subjectId = AppConfig.getSubjectId();
		// All five values must be non-empty. Otherwise the user is told to refresh the chapter
		// data, the activity finishes, and neither the dialog nor the initial downloader is built.
		if (StringUtil.isNotEmpty(courseTitle) && StringUtil.isNotEmpty(cwareId)
				&& StringUtil.isNotEmpty(cwareUrl) && StringUtil.isNotEmpty(cwId)
				&& StringUtil.isNotEmpty(subjectId)) {
			buyCourseDialog = new BuyCourseDialog(this);
			// The multi-thread download setting picks the count passed to the Downloader
			// constructor: 4 when it is on, 2 when it is off.
			int num = DownloadSettings.isMultiThread() ? 4 : 2;
			downloadManager = new Downloader(this.context, num,
					SplashActivity.class, new DownloadListener());

		} else {
			ToastUtil.showLong(this.context, "请刷新章节数据重新进入下载");
			finish();
		}
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.bar_title);
		leftText = (TextView) findViewById(R.id.bar_left);
		rightText = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(leftText, 80, 80, 80, 80);
		// The right title-bar text is moved into a new RelativeLayout that is centred vertically
		// and aligned right, and that wrapper is added back to the original parent. The touch-area
		// expansion is applied after the move.
		RelativeLayout rightWrap = (RelativeLayout) rightText.getParent();
		rightWrap.removeView(rightText);
		RelativeLayout wrap = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_VERTICAL);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		wrap.setLayoutParams(lps);
		wrap.addView(rightText);
		rightWrap.addView(wrap);
		ViewUtil.expandTouchArea(rightText, 80, 80, 80, 80);
		listView = (XListView) findViewById(R.id.videoListView);
		// Pull-to-refresh is enabled and load-more is disabled; the refresh listener itself is
		// attached in initListeners.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		titleText.setSingleLine(false);
		// Two-line title: "下载" at 18dp and the course title at 12dp. The second span starts one
		// character past the first to skip the newline; with "下载" of length 2 the spans are 0–2
		// and 3–end.
		String s = "下载" + "\n" + courseTitle;
		SpannableString ss = new SpannableString(s);
		ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "下载".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(12, true), "下载".length() + 1, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleText.setText(ss);
		rightText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.titlebar_right_button, 0, 0, 0);
	}

	@Override
	protected void initListeners() {
		rightText.setOnClickListener(this);
		leftText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		// The refresh listener receives the user id, cwareId and the literal "1105", all passed
		// through unchanged.
		listView.setRefreshListener(new CourseRefreshListener(this), AppConfig.getUserId(), cwareId, "1105");
	}

	@Override
	protected void initHandler() {
		handler = new DownloadVideoHandler(this);
	}

	/**
	 * 本地有数据就先显示本地数据，到了刷新时间且有网络时再请求；本地没有数据时直接请求
	 */
	private void refreshCourseList() {
		// loadLocalVideos also sets refreshing and replaces downloadList. showVideoList, which
		// clears refreshing, runs here directly, or later from the detail request's callbacks.
		if (loadLocalVideos()) { // 判断本地有没有数据
			// 将获取的数据显示出来
			showVideoList();
			// This URL is built only as the key for RefreshPolicy: the configured interface
			// address followed by the user id and cwId. When no refresh is due, the local list
			// stays as it is.
			String requestUrl = ConfigManager.getInstance().getProperties().getProperty("COURSE_MYVIDEO_INTERFACE")
					+ AppConfig.getUserId() + cwId;
			boolean doRefresh = RefreshPolicy.shouldRefresh(1, requestUrl);
			if (NetUtil.isNetworkAvailable(this) && doRefresh) {
				requestCwareDetail();
			}
		} else {
			if (NetUtil.isNetworkAvailable(this)) {
				// 网络请求
				requestCwareDetail();
			} else {
				ToastUtil.show(this.context, R.string.global_no_internet);
			}
		}
	}

	private void requestDownloadUrl() {
		// The course status is read fresh here. The request is sent only for a logged-in user
		// whose course status is anything other than 1.
		courseState = CourseDownloadDao.getCourseStatus(subjectId, AppConfig.getUserId());
		if (AppConfig.isLogin() && courseState != 1) {
			String userId = AppConfig.getUserId(); // 用户ID
			String time = DateUtil.format(new Date()); // 时间
			String platformSource = "1";
			String version = AppUtil.getVersionName(this.context); // 版本号
			// The key is the concatenation, in this order, of user id, platform source, formatted
			// time, version name, cwId and a configured key, then hashed. The same time and
			// version values go into the parameters, so both must come from these locals.
			String tmpPkey = userId + platformSource + time + version + cwId
					+ properties.getProperty("PERSONAL_KEY3"); // 加密的key
			String pkey = HashUtil.hash(tmpPkey);
			Map params = new HashMap();
			params.put("time", time);
			params.put("userID", userId);
			params.put("cwID", cwId);
			params.put("pkey", pkey);
			params.put("version", version);
			params.put("platformSource", platformSource);
			// A random long is added to the parameters so each request URL differs.
			params.put("random", String.valueOf(new Random().nextLong()));
			String url = properties.getProperty("courseapi")
					+ properties.getProperty("COURSE_DOWNLOAD_URL");
			String downloadUrl = StringUtil.buildUrl(url, params);
			StringRequest myReq = new StringRequest(Request.Method.POST, downloadUrl,
					new DownloadUrlListener(this), new DownloadUrlErrorListener(this));
			Logger.info(this.tag, "downloaded_url = " + downloadUrl);
			// The request is queued under this.tag, so release() can cancel it with any other
			// pending request of this screen.
			BaseApplication.getInstance().addToRequestQueue(myReq, this.tag);
		}
	}
	
	final void requestCwareDetail()
	{
		// Shows the list's refreshing state. Each outcome then ends in showVideoList, which binds
		// whatever downloadList holds at that point.
		this.listView.startRefresh();
		CwareDetailRequest lecReq = new CwareDetailRequest(
				  this.cwId, 
				  new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							try {
								// 解析课件详情中的模块和视频，再刷新列表
								HashMap cwareResult = (HashMap) response;
								parseCwareDetail(cwareResult, cwareId);
								// The database list still takes priority here: cachedVideos is
								// used only when the database returns no rows.
								loadLocalVideos();
								showVideoList();
							} catch (Exception e) {
								// 在请求成功后，解析异常时，刷新视图
								showVideoList();
								e.printStackTrace();
								Logger.info(tag, e.toString());
							}
						}
					}, 
				  new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 在没请求到数据或者请求数据失败时，刷新视图
							showVideoList();
						}
					});
		BaseApplication.getInstance().addToRequestQueue(lecReq, tag);
	}
	
	/**
	 * Builds a flat list with each module title followed by its videos, merging in any download
	 * row stored for each video. Example: parts A and B with videos v1(A), v2(B), v3(A) give [A,
	 * v1, v3, B, v2]. Modules without videos are left out, and so are videos whose module id
	 * matches no part. If either list is missing, the method returns before touching cachedVideos.
	 */
	private void parseCwareDetail(HashMap cwareResult,String cwareid){
		ArrayList videoParts = (ArrayList) cwareResult.get("videoParts");
		ArrayList videos = (ArrayList) cwareResult.get("videos");
		if (videoParts == null || videos == null) {
			return;
		}
		int videoPartSize = videoParts.size();
		int videoSize = videos.size();
		// The cache is replaced only after both lists are known to be present, so an incomplete
		// response keeps the previous cache.
		cachedVideos = new ArrayList();
		
		// 有分模块时按模块归类
		if (videoPartSize > 0) {	
			for (int j = 0; j < videoPartSize; j++) {
				VideoPart videoPart = (VideoPart) videoParts.get(j);
				String moduleId = videoPart.getModuleId();
				String moduleTitle = videoPart.getModuleTitle();
				ArrayList tempVideos = new ArrayList();
				for (int i = 0; i < videos.size(); i++) {
					DownloadedVideo video = (DownloadedVideo) videos.get(i);
					// Each part's module id must be non-null; a null one throws here, and the
					// exception is caught by requestCwareDetail's handler.
					if (moduleId.equals(video.getModuleId())) {
						tempVideos.add(videos.get(i));//tempVideos是属于该模块的视频
					}
				}
				
				// tempVideos is never null, so only the size test decides whether the module title
				// is cached.
				if (tempVideos != null && tempVideos.size() > 0) {
					cachedVideos.add(moduleTitle);//缓存模块标题
					for (int i = 0; i < tempVideos.size(); i++) {
						// A null result means no local download row exists, and the entity keeps
						// the values that came from the server.
						Map dbVideos = CourseQuery.getDownloadInfo(
								cwareid,StringUtil.toKey(((DownloadedVideo) tempVideos.get(i)).getVideoId()));
						if (dbVideos != null) {
							DownloadedVideo video = (DownloadedVideo) tempVideos.get(i);
							// The row values are unboxed as Integer, so each of these keys must be
							// present in the returned map.
							video.setVideoType(((Integer) dbVideos.get("Type")).intValue());
							video.setDownloadSize(((Integer) dbVideos.get("downloadsize")).intValue());
							video.setSize(((Integer) dbVideos.get("size")).intValue());
							video.setPath(CourseQuery.getDownloadPath(cwareid,
									StringUtil.toKey(((DownloadedVideo) tempVideos
											.get(i)).getVideoId())));
							// A stored isDownload of 0 becomes status 4; any other value is copied
							// as it is. For example, 1 stays 1, the status onItemClick treats as
							// downloaded and playable.
							Object isDownload = dbVideos.get("isDownload");
							if (isDownload.equals(0)) {
								video.setDownloadStatus(4);
							} else {
								video.setDownloadStatus(((Integer) isDownload).intValue());
							}
							// This overrides the path set from getDownloadPath a few lines above;
							// only the row's Path column remains on the entity.
							video.setPath(String.valueOf(dbVideos.get("Path")));
						}
						cachedVideos.add((DownloadedVideo) tempVideos.get(i));//缓存该模块的视频
					}
				}
			}		
			
		} else {
			// 没有分模块但有视频
			if (videos.size() > 0) {
				for (int i = 0; i < videoSize; i++) {
					Map dbVideos = CourseQuery.getDownloadInfo(cwareid,
							StringUtil.toKey(((DownloadedVideo) videos.get(i))
									.getVideoId()));
					if (dbVideos != null) {
						DownloadedVideo video = (DownloadedVideo) videos.get(i);
						video.setVideoType(((Integer) dbVideos.get("Type")).intValue());
						video.setDownloadSize(((Integer) dbVideos.get("downloadsize")).intValue());
						video.setSize(((Integer) dbVideos.get("size")).intValue());
						video.setPath(CourseQuery.getDownloadPath(cwareid,
								StringUtil.toKey(((DownloadedVideo) videos
										.get(i)).getVideoId())));
						Object isDownload = dbVideos.get("isDownload");
						if (isDownload.equals(0)) {
							video.setDownloadStatus(4);
						} else {
							video.setDownloadStatus(((Integer) isDownload).intValue());
						}
						video.setPath(String.valueOf(dbVideos.get("Path")));
					}

					cachedVideos.add((DownloadedVideo) videos.get(i));		
				}
			}

		}
	}

	/**
	 * 显示下载列表，没有数据时提示获取失败
	 */
	final void showVideoList() {
		// A new adapter is built on every call with the current downloadManager. A null or empty
		// list clears the adapter and shows a failure toast instead. Either way, refreshing is
		// cleared so broadcasts are handled again.
		if ((this.downloadList != null) && (this.downloadList.size() > 0)) {
			adapter = new CwarePackageActivityAdapter(
					DownloadVideoActivity.this.context, this.downloadList,
					downloadManager);
			listView.setAdapter(this.adapter);
		}else{
			ToastUtil.show(this.context, "抱歉，获取数据失败，请重试");
			listView.setAdapter(null);
	
		}
		this.refreshing = false;
	}

	/**
	 * Re-renders the existing adapter, or creates one on first use. Nothing happens while
	 * downloadList is null.
	 */
	final void refreshAdapter() {
		if (this.downloadList != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new CwarePackageActivityAdapter(
						DownloadVideoActivity.this.context, this.downloadList,
						downloadManager);
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * 从数据库读取课件视频列表，没有时使用课件详情中缓存的列表
	 * 
	 * @return 有数据返回true
	 */
	final boolean loadLocalVideos() {
		// Sets refreshing so DownloadReceiver skips broadcasts while downloadList is being
		// swapped. The flag stays set until showVideoList or release clears it. Returns true when
		// either the database or the cached detail list has entries.
		boolean hasRes = false;
		this.refreshing = true;
		String cachePath = KeyUtil.getKey(this.context);
		this.downloadList = CourseQuery.getVideoList(
				cwareId, cachePath, AppConfig.getUserId(), subjectId);
		if ((this.downloadList == null) || this.downloadList.size() <= 0) {
			// 数据库中没有视频时，使用缓存的列表
			if ((this.cachedVideos != null) && (this.cachedVideos.size() > 0)) {
				// downloadList then refers to the cachedVideos object itself, not a copy.
				this.downloadList = this.cachedVideos;
				hasRes = true;
			}
		} else {// 有数据
			hasRes = true;
		}
		return hasRes;
	}

	@Override
	public void onClick(final View v) {
		// Both popup buttons close the popup first, so it is never left showing over the next
		// screen or dialog.
		switch (v.getId()) {
		// 批量下载
		case R.id.download_all_button:
			dismissSettingPopup();
			startAllDownloads();

			break;
		// 下载管理
		case R.id.download_manage_button:
			dismissSettingPopup();
			Intent intent = new Intent(this,
					DownloadingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.major_anim);

			break;
		case R.id.bar_left:
			this.finish();
			overridePendingTransition(R.anim.major_anim,
					R.anim.activity_left_out);
			break;
		case R.id.bar_right:
			toggleSettingPopup();
			break;
		}

	}

	/**
	 * 把所有未完成的下载置为未下载状态并刷新列表
	 */
	private void cancelUnfinishedDownloads() {
		// Every video whose status is above 1 becomes 4, while statuses 0 and 1 are left alone.
		// For example, statuses 0, 1, 3 and 5 become 0, 1, 4 and 4. The list is then re-rendered
		// once.
		if (downloadList != null) {
			for (Object o : downloadList) {
				if (o instanceof DownloadedVideo) {
					if (o != null) {
						DownloadedVideo entity = (DownloadedVideo) o;
						if (entity.getDownloadStatus() > 1) {
							entity.setDownloadStatus(4);							
						}															
					}
				}
			}
			refreshAdapter();
		}
	}

	final void startDownload(DownloadedVideo entity, String downloadPath, int quality) {
		// The chosen quality is stored on the entity first, so a later resumeDownload builds its
		// URL with the same quality.
		entity.setVideoType(quality);
		String url = DownloadUrlBuilder.getDownloadUrl(entity, quality, AppConfig.getDownloadDomain());
		// An empty URL only shows a toast; no row is inserted and nothing is started.
		if (StringUtil.isEmpty(url)) {
			ToastUtil.show(DownloadVideoActivity.this.context, "您要下载的文件正在制作中，暂不提供下载！");
		} else {
			// Any URL containing ".zip" gets a .zip file name. The zip flag is set only when the
			// unzip setting is on, and onFileDownloaded later branches on the file name.
			if (url.contains(".zip")) {
				if (DownloadSettings.isUnzipEnabled()) {
					entity.setZipDownload(true);
				}
				entity.setFileName(entity.getTitle() + ".zip");
			} else {
				entity.setFileName(entity.getTitle());
			}
			applyUserInfo(entity);
			entity.setDownloadUrl(url);
			// A new save path and database row are created only when the entity has no path yet.
			// Example: downloadPath "/sd/dl" and cware id "c1" give "/sd/dl/c1/" followed by the
			// converted video id.
			if (StringUtil.isEmpty(entity.getPath())) {
				String downloadPath1 = downloadPath + File.separator
						+ entity.getCwareId() + File.separator
						+ StringUtil.toPathName(entity.getVideoId());
				CourseDownloadDao.insertDownload(cwareId, entity
						.getVideoId(), quality, AppConfig.getUserId(), downloadPath1);
				// 将下载的路径加到entity中，在接收的通知中添加到数据库
				entity.setPath(downloadPath1);
			}

			// Logging failures are swallowed so they cannot stop the download from starting.
			try {
				ActionLogger.logDownload(AppConfig.getUserId(), cwareId, entity.getVideoId());
			} catch (Exception e) {
			}

			downloadManager.start(entity);
		}
	}

	/**
	 * Copies the paid flag, user name and app key onto the entity before each start or resume.
	 */
	private void applyUserInfo(DownloadedVideo entity) {
		entity.setPaid(AppConfig.isPaid());
		entity.setUserName(AppConfig.getUserName());
		entity.setAppKey(PhoneUtil.getAppKey(this.context));
	}

	private void resumeDownload(
			DownloadedVideo curVideo,
			String downloadPath) {
		// Uses the quality already stored on the entity instead of asking DownloadPathHelper
		// again.
		String url = DownloadUrlBuilder.getDownloadUrl(curVideo, curVideo
				.getVideoType(), AppConfig.getDownloadDomain());

		if (StringUtil.isEmpty(url)) {
			ToastUtil.show(DownloadVideoActivity.this.context, "您要下载的文件正在制作中，暂不提供下载！");
			Logger.info(this.tag, "启动继续下载时downloadUrl=" + url);
		} else {
			if (url.contains(".zip")) {
				if (DownloadSettings.isUnzipEnabled()) {
					curVideo.setZipDownload(true);
				}
				curVideo.setFileName(curVideo.getTitle() + ".zip");
			} else {
				curVideo.setFileName(curVideo.getTitle());
			}

			applyUserInfo(curVideo);

			// 之前保存的下载路径不可用时，重新生成下载路径并更新数据库
			if (!StorageUtil
					.isPathAvailable(
							curVideo.getPath().substring(
									0,
									curVideo.getPath()
											.lastIndexOf("/")),
							300)) {
				// This reassigns only the local parameter; the batch loop's own path variable is
				// unchanged.
				downloadPath = downloadPath + File.separator + curVideo.getCwareId()
						+ File.separator
						+ StringUtil.toPathName(curVideo.getVideoId());// 重新赋值
				CourseDownloadDao.updateSavePath(cwareId, curVideo
						.getVideoId(), AppConfig.getUserId(), downloadPath);// 更新数据库
				// 将下载的路径加到entity中，在接收的通知中添加到数据库
				curVideo.setPath(downloadPath);
			}

			curVideo.setDownloadUrl(url);
			downloadManager.start(curVideo);
		}
	}

	private void startAllDownloads() {
		// Ignored while a batch is already being started, or when no list has been loaded yet.
		if (batchStarting) {
			return;
		}
		// 判断下载列表为空
		if (downloadList == null) {
			return;
		}

		courseState = CourseDownloadDao.getCourseStatus(subjectId, AppConfig.getUserId());
		// Same gate as onItemClick: an unpaid user whose course status is not 1 gets either the
		// countdown dialog or a toast, and nothing is downloaded.
		if (!AppConfig.isPaid() && courseState != 1) {
			if (daysUntilAvailable > 0) {
				showDaysRemainingDialog();
			}else{
				ToastUtil.show(this.context, R.string.download_after_seven_days);
			}
		} else if (NetUtil.isWifi(this.context)) {
			startBatchDownload();
		} else {
			// 设置了仅wifi下载时只给出提示
			if (DownloadSettings.isWifiOnly()) {
				showWifiOnlyDialog();
			} else {
				final ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
				confirmDialog.show();
				ConfirmDialog.DialogViews holder = confirmDialog.getViews();
				String text = new StringBuilder()
				.append("请确认")
				.append("\n")
				.append("您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续")
				.toString();
				// The heading "请确认" is sized 18dp and the rest 12dp, skipping the newline, the
				// same layout as the other dialogs in this class.
				SpannableString ss = new SpannableString(text);
				ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1,
						text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.messageText.setText(ss);
				holder.cancelButton.setText("取消");
				holder.confirmButton.setText("继续用流量下载");
				holder.cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});

				holder.confirmButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								startBatchDownload();
							}
						});
			}
		}
	}
	
	/**
	 * 开始批量下载：未下载的启动下载，其余未完成的继续下载
	 */
	final void startBatchDownload() {
		// The path is resolved on the UI thread before any work starts. An empty path returns
		// without a dialog, and batchStarting stays false.
		final String downloadPath = DownloadPathHelper.getDownloadPath(this.context);
		if (StringUtil.isNotEmpty(downloadPath)) {
			batchStarting = true;
			final ProgressDialog progressDialog = DialogUtil.createProgressDialog(
					DownloadVideoActivity.this.context, "批量下载处理中...");
			// The non-cancelable progress dialog blocks other taps until the background loop has
			// handed every video to the downloader.
			progressDialog.setCancelable(false);
			progressDialog.show();
			

			// 开启一个线程批量开启下载任务

			new Thread() {
				@Override
				public void run() {
					// The size is read once, so downloadList must not be replaced or change size
					// while the thread runs. Status 0 starts a new download, 1 is skipped, and any
					// other status is resumed. Example: [title, 0, 1, 4, 3] gives skip, start,
					// skip, resume, resume.
					for (int i = 0, n = downloadList.size(); i < n; i++) {
						
						Object obj = downloadList.get(i);
						if (!(obj instanceof DownloadedVideo)) {
							continue;
						}
						DownloadedVideo entity = (DownloadedVideo) obj;

						if (entity.getDownloadStatus() == 0) { // 未开始下载
							int type = DownloadPathHelper.getVideoType(entity);
							startDownload(entity, downloadPath, type);
						} else if (entity.getDownloadStatus() != 1) { // 不是"已下载"
							resumeDownload(entity,
									downloadPath);

						}
					}
		
					// 下载操作结束，更新视图
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							batchStarting = false;
							refreshAdapter();
						}
					});
				}
			}.start();
		}
	}
	
	/**
	 * 下载文件准备中的提示框
	 */
	@SuppressLint("ShowToast")
	private void showDaysRemainingDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
		confirmDialog.show();
		ConfirmDialog.DialogViews holder = confirmDialog.getViews();
		// The message shows the current value of daysUntilAvailable.
		String text = "抱歉" + "\n"
				+ "您的下载文件正在准备中，还有" + daysUntilAvailable + "日即可下载";
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "抱歉".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(12, true), "抱歉".length() + 1,
				text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.messageText.setText(ss);
		holder.cancelButton.setText("申请提前开通");
		holder.confirmButton.setText("耐心等待");
		// One listener handles the dialog's buttons and only dismisses the dialog; neither choice
		// starts anything.
		confirmDialog.setOnButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				confirmDialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismissSettingPopup();
		// List positions are one ahead of downloadList indexes, so one is subtracted. The adjusted
		// index is also what openPlayer passes to the player.
		position = position - 1;
		Object obj = downloadList.get(position);
		// 如果点击的是模块的布局就不做任何操作
		if (obj instanceof String || obj == null) {
			return;
		} else {
			final DownloadedVideo video = (DownloadedVideo) obj;
			courseState = CourseDownloadDao.getCourseStatus(subjectId, AppConfig.getUserId());
			if (!AppConfig.isPaid() && courseState != 1) {
				if (daysUntilAvailable > 0) {
					showDaysRemainingDialog();
				}else{
					ToastUtil.show(this.context, R.string.download_after_seven_days);
				}
			} else {
				DownloadIndex index = new DownloadIndex(
						video.getCwareId(), video.getVideoId());
				int quality = DownloadPathHelper
						.getVideoType(video);
				
				video.setDownloadIndex(index);
				
				// A tap on a video that is downloading pauses it. Otherwise the action depends on
				// status: 0 starts, 1 plays once the path passes checkPath, and 4 resumes. Any
				// other status does nothing here.
				if (downloadManager.isDownloading(index.getCwareId(), index.getVideoId())) {
					downloadManager.pauseDownload(video);
					refreshAdapter(); // 更新视图
				} else {
					if (video.getDownloadStatus() == 0) {
						// On Wi-Fi the download starts at once. On mobile data, the Wi-Fi-only
						// setting shows a notice; otherwise a confirmation dialog decides.
						if (NetUtil.isWifi(this.context)) {
							String downloadPath = DownloadPathHelper
									.getDownloadPath(this.context);
							if (StringUtil.isNotEmpty(downloadPath)) {
								startDownload(video, downloadPath,
										quality);
								refreshAdapter(); // 更新视图
	
							}
	
						} else {
							// 设置了仅wifi下载时只给出提示
							if (DownloadSettings.isWifiOnly()) {
								
								showWifiOnlyDialog();
								
							} else {
								final ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
								confirmDialog.show();
								ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
								String text = new StringBuilder()
								.append("请确认")
								.append("\n")
								.append("您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续")
								.toString();
								SpannableString ss = new SpannableString(text);
								ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1,
										text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								dialogViews.messageText.setText(ss);
								dialogViews.cancelButton.setText("取消");
								dialogViews.confirmButton.setText("继续用流量下载");
								dialogViews.cancelButton
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												confirmDialog.dismiss();
											}
										});

								// The quality is computed before the dialog opens and captured for
								// the confirm listener.
								final int index1 = quality;
								dialogViews.confirmButton
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(
													View v) {
												confirmDialog.dismiss();

												// The download path is read again when the user
												// confirms, not when the dialog opened.
												String downloadPath = DownloadPathHelper
														.getDownloadPath(DownloadVideoActivity.this.context);

												if (StringUtil
														.isNotEmpty(downloadPath)) {
													startDownload(
															video,
															downloadPath,
															index1);
													refreshAdapter(); // 更新视图

												}
											}
										});
							}
						}
					} else if (video.getDownloadStatus() == 1) {
						// Opens the player only when checkPath accepts the stored path; otherwise
						// nothing happens here.
						if (DownloadPathHelper.checkPath(this.context,
								video.getPath())) {
							openPlayer(position);
						}
					} else if (video.getDownloadStatus() == 4) {
						// Resuming follows the same Wi-Fi, Wi-Fi-only and confirmation rules as a
						// new download.
						if (NetUtil.isWifi(this.context)) {
							String downloadPath = DownloadPathHelper
									.getDownloadPath(this.context);
							if (StringUtil.isNotEmpty(downloadPath)) {
								resumeDownload(video, downloadPath);
									refreshAdapter(); // 更新视图
							}
						} else {
							// 设置了仅wifi下载时只给出提示
							if (DownloadSettings.isWifiOnly()) {
								
								showWifiOnlyDialog();
								
							} else {
								final ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
								confirmDialog.show();
								ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
								String text = new StringBuilder()
								.append("请确认")
								.append("\n")
								.append("您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续")
								.toString();
								SpannableString ss = new SpannableString(text);
								ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1,
										text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								dialogViews.messageText.setText(ss);
								dialogViews.cancelButton.setText("取消");
								dialogViews.confirmButton.setText("继续用流量下载");
								dialogViews.cancelButton
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												confirmDialog.dismiss();
											}
										});
								dialogViews.confirmButton
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(
													View v) {
												confirmDialog.dismiss();

												String downloadPath = DownloadPathHelper
														.getDownloadPath(DownloadVideoActivity.this.context);

												if (StringUtil
														.isNotEmpty(downloadPath)) {
													resumeDownload(
															video,
															downloadPath);
													refreshAdapter(); // 更新视图
												}
											}
										});
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 只允许在WiFi环境下下载时的提示框
	 */
	private void showWifiOnlyDialog() {
		// A single-button notice: the cancel button is hidden, and the view at index 1 of the
		// LinearLayout at child index 2 is removed. This depends on the dialog's layout structure.
		// The confirm button gets no listener here.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
		confirmDialog.show();
		ConfirmDialog.DialogViews dialogViews = confirmDialog.getViews();
		String text = new StringBuilder()
		.append("请确认")
		.append("\n")
		.append("为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。")
		.toString();
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1,
				text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialogViews.messageText.setText(ss);
		dialogViews.confirmButton.setText("知道了");
		dialogViews.cancelButton.setVisibility(View.GONE);
		((LinearLayout) dialogViews.getChildAt(2)).removeViewAt(1);
		Logger.info(tag, "checkAvalilableDownloadPath中网络设置不对");

	}

	/**
	 * 打开播放界面
	 * 
	 * @param position 视频在列表中的位置
	 */
	private void openPlayer(final int position) {
		Intent intent = new Intent(DownloadVideoActivity.this,
				PlayController.class);
		Bundle bundle = new Bundle();
		// The position is an index into the serialized downloadList, which still includes the
		// module title strings.
		bundle.putInt("index", position);
		bundle.putString("cwID", cwId);
		bundle.putString("cwareID", cwareId);
		bundle.putString("cwareUrl", cwareUrl);
		bundle.putString("cName", this.courseTitle);
		bundle.putString("subjectID", AppConfig.getSubjectId());
		bundle.putSerializable("videos", this.downloadList);
		intent.putExtras(bundle);
		DownloadVideoActivity.this.startActivity(intent);
	}

	/**
	 * 查找与下载项index相符的视频
	 * 
	 * @param index
	 *            下载项的index
	 * @return 找不到时返回null
	 */
	private DownloadedVideo findDownloadItem(
			final DownloadIndex index) {
		// Scans the list in order and returns the first video whose DownloadIndex, built from its
		// cware and video ids, equals the given index. Titles and null entries are skipped, and
		// null is returned when nothing matches. Every broadcast other than cmd 0 costs one scan.
		int itemIndex = -1;
		for (int k = 0, n = downloadList.size(); k < n; ++k) {
			Object obj = downloadList.get(k);
			if (obj == null || !(obj instanceof DownloadedVideo)) {
				continue;
			}

			DownloadedVideo video = (DownloadedVideo) obj;
			DownloadIndex tmpIndex = new DownloadIndex(
					video.getCwareId(), video.getVideoId());
			if (tmpIndex.equals(index)) {
				itemIndex = k;
				break;
			}
		}

		Object itemObject;
		if (itemIndex != -1) {
			itemObject = downloadList.get(itemIndex);
		} else {
			itemObject = null;
		}

		DownloadedVideo entity;
		if (itemObject != null && itemObject instanceof DownloadedVideo) {
			entity = (DownloadedVideo) itemObject;
		} else {
			entity = null;
		}

		return entity;
	}

	/**
	 * Downloader callbacks that keep the download table in step with each task. Rows are matched
	 * on the task's cware id and _id.
	 */
	private class DownloadListener implements DownloadCallback {
		@Override
		public void onProgress(DownloadTask index, int progress) {
			Object[] args = new Object[] { progress, index.getCwareId(), index.getId() };
			DatabaseHelper.getInstance()
					.execSQL(
							"update download set downloadsize = ? where cwareID = ? and _id = ?",
							args);
		}

		@Override
		public void onSize(DownloadTask index, int fileSize) {
			Object[] args = new Object[] { fileSize, index.getCwareId(), index.getId() };
			DatabaseHelper.getInstance()
					.execSQL(
							"update download set size = ? where cwareID = ? and _id = ?",
							args);
		}

		@Override
		public void onComplete(DownloadTask index) {
			Object[] args = new Object[] { index.getCwareId(), index.getId() };
			// Sets the downloaded size to the full size and isdownload to 1 in one statement;
			// parseCwareDetail reads that 1 back as status 1.
			DatabaseHelper
					.getInstance()
					.execSQL(
							"update download set downloadsize = size,isdownload = 1 where cwareID = ? and _id = ?",
							args);

		}

		@Override
		public boolean onFileDownloaded(File fileForZip, DownloadTask index) {
			boolean fatalError = false; // 出现失败时标记为true
			if (fileForZip.getName().contains(".zip")) {
				Logger.info(tag, "下载完成，下载的是zip需要解压");
				String fileLocation = fileForZip.getAbsolutePath(); // zip所在位置
				String dbCwareId = CourseDownloadDao
						.getUnzipDir(index.getCwareId());
				String tempExtractDirLocation = KeyUtil
						.getKey(DownloadVideoActivity.this.getApplicationContext());
				int extractResult = CwareSettings.unzip(
						DownloadVideoActivity.this.getApplicationContext(),
						fileLocation, dbCwareId, tempExtractDirLocation);
				if (extractResult != 1) {
					fatalError = true;
				}
			} else {
				Logger.info(tag, "下载完成，下载的不是zip需要处理");
				String dbCwareId = CourseDownloadDao
						.getVideoDir(index.getCwareId());
				// The task is only constructed, and no reference to it is kept.
				new ZipExtractTask(DownloadVideoActivity.this.getApplicationContext(), dbCwareId, index, fileForZip.getParentFile().getPath());
				File encryptedFile = new File(fileForZip.getParent(),
						"videofile.dat");
				try {
					InputStream fis = new FileInputStream(fileForZip);
					// The plain file is encrypted into videofile.dat in the same directory. The
					// input stream is closed before the source file is deleted; a failed encryption
					// keeps it, and counts as a failure like any exception along the way.
					try {
						if (!EncryptUtil.encrypt(fis, encryptedFile, KeyUtil
								.getKey(DownloadVideoActivity.this
										.getApplicationContext()))) {
							fatalError = true;
						}
					} finally {
						fis.close();
					}
					if (!fatalError) {
						FileUtil.deleteFile(fileForZip.getAbsolutePath());
						File file = new File(fileForZip.getParent(),
								fileForZip.getName());
						file.renameTo(new File(fileForZip.getParent(),
								"videofile.mp4"));
					}
				} catch (Exception e) {

					Logger.info(tag, "加密解密失败");
					e.printStackTrace();
					fatalError = true;
				}

			}

			return fatalError;
		}

		@Override
		public boolean shouldStop() {
			// 非wifi网络且设置了仅wifi下载时不允许下载
			return !NetUtil.isWifi(DownloadVideoActivity.this.getApplicationContext())
					&& DownloadSettings.isWifiOnly();
		}

		@Override
		public void onUpdate(DownloadTask index,
				int downloadSize, int fileSize, ProgressListener callback) {

			// A new DownloadProgressTask is built for each update and handed the downloader's
			// callback; no reference is kept.
			new DownloadProgressTask(DownloadVideoActivity.this
					.getApplicationContext(), tag, index,
					downloadSize, fileSize, callback);

		}

	}


	/**
	 * 关闭下载设置PopupWindow
	 */
	private void dismissSettingPopup() {
		// The field is cleared so the next toggle inflates a fresh popup.
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
			settingPopup = null;
		}
	}

	/**
	 * 调出设置popup或关闭之
	 */
	private void toggleSettingPopup() {
		if (settingPopup == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.download_setting_dialog, null);
			Button button = (Button) layout
					.findViewById(R.id.download_all_button);

			button.setOnClickListener(this);
			button = (Button) layout.findViewById(R.id.download_manage_button);
			button.setOnClickListener(this);
			// The popup is created with focusable set to false. It is closed by the title button,
			// by touches on the activity, by list taps or by release.
			settingPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			layout.setVisibility(View.VISIBLE);
			settingPopup.setContentView(layout);
			settingPopup.showAsDropDown(rightText);
		} else {
			dismissSettingPopup();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity closes the popup before normal handling continues.
		dismissSettingPopup();
		return super.onTouchEvent(event);
	}

	@Override
	protected void release() {
		// 取消此界面的BaseApplication的请求
		BaseApplication.getInstance().cancelPendingRequests(this.tag);

		// 刷新结束，撤消刷新状态
		this.refreshing = false;

		dismissSettingPopup();
	}

	/**
	 * While the list scrolls, progress broadcasts are dropped. When scrolling stops, updates
	 * resume and the list is re-rendered once.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动时暂停刷新下载进度，停止滚动后再刷新列表
			if (scrollState == SCROLL_STATE_IDLE) {
				updateEnabled = true;
				refreshAdapter();
			} else {
				updateEnabled = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 根据下载广播更新列表中视频的状态
	 */
	public class DownloadReceiver extends BroadcastReceiver {

		private Toast toast;

		// 根据传递过来的cmd更改文件的状态
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while loadLocalVideos is swapping the list are dropped, not
			// queued.
			if (refreshing) {
				return;
			}
			// A missing cmd is treated as -1, an error, which then requires an Integer errorType
			// extra.
			final int cmd = intent.getIntExtra("cmd", -1);
			// Index为课程ID＋_id
			final DownloadIndex itemIndex = (DownloadIndex) intent
					.getSerializableExtra("downloadIndex");
			// The current manager is picked up on every broadcast, before the early returns below.
			downloadManager = DownloaderFactory.get();
			// Every command except 0 needs a download index, a non-empty list and a matching
			// video; without any of these the broadcast is ignored. Command 0 applies to the whole
			// list.
			if (cmd != 0) {
				// 寻找DownloadItem
				if (itemIndex == null || downloadList == null
						|| downloadList.isEmpty()) {
					return;
				}
			}
			DownloadedVideo entity = null;
			if (cmd != 0) {
				entity = findDownloadItem(itemIndex);
				if (entity == null) {
					return;
				}
			}
			switch (cmd) {
			case -1: // 下载出错
				int errorType = (Integer) intent.getSerializableExtra("errorType");
				// Error 12 sets status 3 and every other error type sets status 4, each with a
				// toast. Type 15 shows its toast only when an SD card is available.
				switch (errorType) {
				case 11:
					ToastUtil.show(context, "下载完成处理异常，请尝试在【下载设置】中开启备用下载通道");
					entity.setDownloadStatus(4);
					break;
				case 12: // 下载超时
					ToastUtil.show(context, "下载超时");
					entity.setDownloadStatus(3);
					break;
				case 13:
					ToastUtil.show(context, "下载失败");
					entity.setDownloadStatus(4); // 下载的状态 未下载
					break;
				case 14: // 下载地址或存储路径为空
					ToastUtil.show(context, "下载地址或存储路径为空");
					entity.setDownloadStatus(4);
					break;
				case 15: // 默认下载路径空间不足
					if (StorageUtil.isSdCardAvailable()) {
						// One Toast is kept and reused, so repeated storage errors update a single
						// toast instead of stacking new ones.
						if (this.toast == null) {
							this.toast = Toast.makeText(context,
									 "默认下载路径所在SD卡空间不足", Toast.LENGTH_SHORT);
						} else {
							this.toast.setText("默认下载路径所在SD卡空间不足");
						}

						this.toast.setGravity(Gravity.CENTER, 0, 0);
						this.toast.show();
					}
					entity.setDownloadStatus(4);
					break;
				default:
					entity.setDownloadStatus(4);
					break;
				}
				refreshAdapter();
				break;
			case 0: // 停止全部下载
				// The no-network toast is only extra information; unfinished downloads are reset
				// in either case.
				if (!NetUtil.isNetworkAvailable(context)) {
					ToastUtil.show(context, "网络异常，取消全部下载");
				}
				cancelUnfinishedDownloads();
				break;
			case 5: // 下载中状态通知
				if (updateEnabled) {
					// Missing extras default to 0.
					int downloadSize = intent.getIntExtra("downloadSize", 0);
					int fileSize = intent.getIntExtra("size", 0);
					int percent = intent.getIntExtra("percent", 0);
					entity.setDownloadSize(downloadSize);
					entity.setSize(fileSize);
					entity.setPercent(percent);
					refreshAdapter();
				}
				break;
			case 8: // 下载完成
				// The downloaded size is set equal to the file size so the item shows as complete,
				// and the path is read again from the database.
				entity.setDownloadSize(entity.getSize());
				entity.setDownloadStatus(1);
				entity.setPath(CourseQuery.getDownloadPath(
						cwareId, entity.getVideoId()));
				refreshAdapter();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Starts at 0. Within this class only the initializer sets it. A positive value makes the
	 * gates in startAllDownloads and onItemClick show the countdown dialog instead of the toast.
	 */
	int daysUntilAvailable = 0;
	
}
