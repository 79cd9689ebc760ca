/*
 * Shows the videos of one cware as a list and drives their download, pause, resume, deletion and
 * playback. initData reads the intent extras and builds the DAOs and a CwareDownloadManager, and
 * may request a cware file; onCreate may also send a signed download-URL request. loadVideos fills
 * the shared videos list from the local database and fetches course detail from the server when
 * there is no cache or it is due. Clicks, item taps and the two filter checkboxes change Video
 * objects in that list and the manager's set of downloading positions, then redraw through
 * notifyAdapter. Download progress arrives as broadcasts to DownloadReceiver, which is registered
 * in onResume and unregistered in onPause.
 */
package com.obdera.chinalawedu.phone.download.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConstants;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.util.AccessHelper;
import com.obdera.chinalawedu.phone.course.dao.CwareDao;
import com.obdera.chinalawedu.phone.course.dao.VideoDao;
import com.obdera.chinalawedu.phone.course.entity.Video;
import com.obdera.chinalawedu.phone.course.request.CwareDetailRequest;
import com.obdera.chinalawedu.phone.download.activate.CwareFileRequest;
import com.obdera.chinalawedu.phone.download.adapter.DownloadVideoAdapter;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.RefreshPolicy;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cwarepackage.download.CwareDownloadManager;
import com.obdera.frame.cwarepackage.download.settings.DownloadSettings;
import com.obdera.frame.log.Logger;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * Implements the click, item-click and checked-change listeners itself, so every button, the list
 * and both filter checkboxes report to this one object, which tells them apart by view id.
 */
public class DownLoadListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	private String cwareUrl;
	private ListView listView;
	private TextView titleText;
	/**
	 * Holds Video objects and may also hold other entries such as String, so every loop checks the
	 * type but counts every entry; that keeps the loop counter equal to the list position used by
	 * the adapter, the manager's downloading set and the broadcast index.
	 */
	private ArrayList videos;
	/**
	 * Gates only the progress (cmd 5) and unzip-start (cmd 6) broadcasts; failure, cancel,
	 * unzip-failure and finish updates apply either way.
	 */
	boolean autoRefresh = true;
	private DownloadVideoAdapter adapter;
	private String classTitle;
	private String courseId;
	/**
	 * True between showLoading and hideLoading; while set, DownloadReceiver drops every broadcast.
	 */
	private boolean loading = false;
	private Button editButton, deleteButton, controlButton;
	private DownloadReceiver downloadReceiver;
	private Button downloadAllButton;
	private IntentFilter intentFilter;
	private Button selectAllButton;
	private View deleteLayout, downloadLayout, checkLayout;
	/**
	 * Set just before the player starts, so the next onResume rebuilds the manager and reloads the
	 * list, then cleared so later resumes skip that work.
	 */
	private boolean pendingPlayReturn = false;
	private CheckBox downloadedCheck, hadSeedCheck;
	/**
	 * Re-entry guard for deleteSelected; downloading below plays the same role for the two
	 * start-all loops.
	 */
	private boolean deleting = false;
	/**
	 * Count of selected Video rows shown on the delete button; each selection path resets or
	 * adjusts it alongside the Video flags.
	 */
	private int selectedCount;
	CwareDao courseDao;
	private boolean downloading = false;
	private CwareDownloadManager downloadManager;
	private VideoDao videoDao;
	private boolean fromPlayer;
	private TextView downloadTypeText;
	private LoadingLayout loadingLayout;
	String cwId;
	String cwareId;

	private PopupWindow popupWindow;
	private AccessHelper accessHelper;
	/**
	 * editMode shows the selection and delete controls and makes taps toggle selection;
	 * operationMode shows the download control row. Each of the four mode methods leaves at most
	 * one of them true.
	 */
	private boolean editMode = false;

	private boolean operationMode = false;

	private Button leftButton, rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dispatchMessage runs the handler made in createHandler at once on this thread instead of
		// queuing message 123.
		handler.dispatchMessage(handler.obtainMessage(123));
		// Reads courseDao and courseId, which initData sets; with a null courseDao this call would
		// throw.
		requestDownloadUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingPlayReturn) {
			pendingPlayReturn = false;
			// A new manager is built with the same ids and user before the list is reloaded from
			// the database.
			downloadManager = new CwareDownloadManager(context, PageExtra.getUserId(), cwareId, cwareUrl, PageExtra.getUserName(), courseDao);
			loadVideos();
		}
		// Registers on every resume to pair with the unregister in onPause.
		registerDownloadReceiver();
	}

	/**
	 * Last course status read from courseDao; under upgrade notice, download and playback need the
	 * value 1, and each check re-reads it first.
	 */
	int courseStatus;

	/**
	 * Sends nothing unless upgrade notice is on and the course status is not 1; the reply goes to
	 * DownloadUrlListener.
	 */
	private void requestDownloadUrl() {
		courseStatus = courseDao.getCourseStatus(courseId, PageExtra.getUserId());
		if (PageExtra.isUpgradeNotice() && courseStatus != 1) {
			Properties pro = ConfigManager.getInstance().getProperties();
			String uid = PageExtra.getUserId();
			String time = DateUtil.formatDate(new Date());
			String appName = "1";
			// The hash input joins user id, the fixed app name "1", the formatted time, course id
			// and the PERSONAL_KEY property in that order; time, user and course ids also travel
			// in the query, but the key does not.
			String pkey = HashUtil.hash(uid + appName + time + courseId + pro.getProperty("PERSONAL_KEY"));
			Map<String, String> paramet = new HashMap<String, String>();
			paramet.put("time", time);
			paramet.put("userID", uid);
			paramet.put("courseID", courseId);
			paramet.put("pkey", pkey);
			paramet.put("platformSource", "1");
			// A random long makes two requests built in the same second still differ in URL.
			paramet.put("random", String.valueOf(new Random().nextLong()));
			String requestUrl = StringUtil.buildUrl(pro.getProperty("courseapi") + pro.getProperty("COURSE_DOWNLOAD_URL"),
					paramet);
			// Method 0 is Volley's GET.
			StringRequest request = new StringRequest(0, requestUrl, new DownloadUrlListener(this),
					new DownloadUrlErrorListener(this));
			// The signed query is left out of the log
			Logger.info(requestTag,
					"downloaded_url = " + pro.getProperty("courseapi") + pro.getProperty("COURSE_DOWNLOAD_URL"));
			// Tagged with requestTag so release can cancel it.
			BaseApplication.getInstance().addToRequestQueue(request, requestTag);
		}
	}

	/**
	 * Requests the cware file only when online and AppSettings holds nothing for cwId.
	 */
	private void checkAndActivate() {
		if (NetUtil.isConnected(context) && StringUtil.isEmpty(AppSettings.getInstance().getCwareFile(cwId))) {
			CwareFileRequest request = new CwareFileRequest(cwId, new CwareFileListener(this),
					new CwareFileErrorListener(this));
			BaseApplication.getInstance().addToRequestQueue(request, requestTag);
		}
	}

	/**
	 * With a cache, shows it first and refreshes from the server only when online and
	 * RefreshPolicy reports the key built from the endpoint path, user id and cwId as due. Without
	 * a cache the network is required; offline it only shows the no-internet toast.
	 */
	final void loadVideos() {
		boolean isCached = loadLocalVideos();
		if (isCached) {
			refreshList();
			boolean isTimeout = RefreshPolicy.shouldRefresh(1, "/Course/getCourseDetail" + PageExtra.getUserId() + cwId);
			if (NetUtil.isConnected(this) && isTimeout)
				requestCourseList();
		} else {
			if (NetUtil.isConnected(this))
				requestCourseList();
			else {
				ToastUtil.showRes(context, R.string.global_no_internet);
			}
		}
	}

	@Override
	protected void initData() {
		// cwareID and cwareurl feed the download manager and the local video query, while cwid
		// keys the detail request, the cware file and the refresh key.
		classTitle = getIntent().getStringExtra("classTitle");
		cwareId = getIntent().getStringExtra("cwareID");
		cwareUrl = getIntent().getStringExtra("cwareurl");
		cwId = getIntent().getStringExtra("cwid");
		courseId = PageExtra.getMobile();
		courseDao = new CwareDao(context);
		videoDao = new VideoDao(context);
		accessHelper = new AccessHelper(this);
		downloadManager = new CwareDownloadManager(context, PageExtra.getUserId(), cwareId, cwareUrl, PageExtra.getUserName(), courseDao);
		checkAndActivate();
	}

	@Override
	protected void onPause() {
		// Pairs with registerDownloadReceiver in onResume; unregisterReceiver throws for a
		// receiver that is not registered, so the two must stay matched.
		unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	@Override
	protected void findViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		downloadLayout = findViewById(R.id.download_download_layout);
		deleteLayout = findViewById(R.id.download_delete_layout);
		checkLayout = findViewById(R.id.download_check_layout);

		downloadedCheck = (CheckBox) findViewById(R.id.check_downloaded);
		hadSeedCheck = (CheckBox) findViewById(R.id.check_hadseed);
		downloadTypeText = (TextView) findViewById(R.id.download_type_text);
		// Label follows the stored media type: 0 shows video, any other value audio.
		if (DownloadSettings.getInstance().getMediaType() == 0)
			downloadTypeText.setText("默认下载效果：视频");
		else
			downloadTypeText.setText("默认下载效果：音频");

		titleText = (TextView) findViewById(R.id.titlebarTextView);
		titleText.setText(classTitle);
		downloadAllButton = (Button) findViewById(R.id.download_all_button);
		deleteButton = (Button) findViewById(R.id.download_delete_button);
		selectAllButton = (Button) findViewById(R.id.select_all_button);
		editButton = (Button) findViewById(R.id.download_edit);
		listView = (ListView) findViewById(R.id.videoListView);
		controlButton = (Button) findViewById(R.id.download_control_button);

		// The left button closes the screen; the right one cycles the panels and starts with the
		// same label exitEditMode restores.
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("批量");

	}

	@Override
	protected void createHandler() {
		// The handler gets this activity and is the one onCreate dispatches message 123 to.
		handler = new DownloadListHandler(this);
	}

	/**
	 * Turns the loading indicator on; it stays on until hideLoading runs, as in refreshList or
	 * release.
	 */
	private void requestCourseList() {
		showLoading();
		CwareDetailRequest courseInfoRequest = new CwareDetailRequest(cwId, new CourseInfoListener(this),
				new CourseInfoErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(courseInfoRequest, requestTag);
	}

	/**
	 * Replaces the adapter with one built from the current rows, downloading positions and
	 * editMode; an empty or null list shows a failure toast and clears the list. Always ends the
	 * loading state.
	 */
	final void refreshList() {
		if (videos != null && videos.size() > 0) {
			adapter = new DownloadVideoAdapter(context, videos, downloadManager.getDownloadingIndexes(), editMode);
			listView.setAdapter(adapter);
		} else {
			ToastUtil.showText(context, "抱歉，获取数据失败，请重试");
			listView.setAdapter(null);
		}
		hideLoading();
	}

	/**
	 * Reuses the adapter when one exists, refreshing it with the current downloading positions,
	 * and builds one otherwise; does nothing without a list.
	 */
	private void notifyAdapter() {
		if (videos == null)
			return;
		if (adapter != null)
			adapter.refresh(downloadManager.getDownloadingIndexes());
		else {
			adapter = new DownloadVideoAdapter(context, videos, downloadManager.getDownloadingIndexes(), editMode);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Starts the loading indicator and leaves it on. Returns true only for a non-empty list of
	 * this cware's rows of type VIDEO_LIST_TYPE for the current user.
	 */
	final boolean loadLocalVideos() {
		showLoading();
		videos = videoDao.getVideos(cwareId, AppConstants.VIDEO_LIST_TYPE, PageExtra.getUserId());
		return videos != null && videos.size() > 0;
	}

	private void registerDownloadReceiver() {
		// Receiver and filter are built once and reused across every resume.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			intentFilter = new IntentFilter();
			intentFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		registerReceiver(downloadReceiver, intentFilter);
	}

	private void showLoading() {
		loading = true;
		loadingLayout.startLoading();
	}

	private void hideLoading() {
		loading = false;
		loadingLayout.stopLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			// Plays the exit animation after finish.
			overridePendingTransition(R.anim.major_anim, R.anim.activity_left_out);
			break;
		case R.id.rightButton:
			// In edit mode, resetEditState sets operationMode true, so the check below then runs
			// exitEditMode: the press clears every selection and ends with all panels hidden.
			// Otherwise it toggles between the control panel and nothing.
			if (editMode) {
				resetEditState();
			}
			if (operationMode) {
				exitEditMode();
			} else {
				showControlPanel();
			}
			break;

		case R.id.start_download_all_button:
			// Both popup buttons close the popup after acting.
			startPendingDownloads();
			dismissPopup();
			break;
		case R.id.stop_download_all_button:
			stopDownloads();
			dismissPopup();
			break;
		case R.id.download_edit:
			enterEditMode();
			break;
		case R.id.download_control_button:
			showPopup();
			break;
		case R.id.download_all_button:
			startAllDownloads();
			break;
		case R.id.download_type_text:
			// Flips the stored type: 1 becomes 0 with the video label, any other value becomes 1
			// with the audio label.
			int type;
			if (DownloadSettings.getInstance().getMediaType() == 1) {
				type = 0;
				downloadTypeText.setText("默认下载效果：视频");
			} else {
				type = 1;
				downloadTypeText.setText("默认下载效果：音频");
			}
			DownloadSettings.getInstance().setMediaType(type);
			break;
		case R.id.select_all_button:
			toggleSelectAll();
			break;
		case R.id.download_delete_button:
			deleteSelected();
			break;
		}
	}

	private boolean allSelected = false;

	/**
	 * Uses its own allSelected flag rather than the current selections: one press selects every
	 * Video and counts them, the next clears them all and leaves the count 0.
	 */
	private void toggleSelectAll() {
		selectedCount = 0;
		if (allSelected) {
			allSelected = false;
			for (Object videoObject : videos)
				if (videoObject instanceof Video) {
					((Video) videoObject).setSelected(false);
				}
		} else {
			allSelected = true;
			for (Object videoObject : videos)
				if (videoObject instanceof Video) {
					((Video) videoObject).setSelected(true);
					selectedCount++;
				}
		}
		hadSeedCheck.setChecked(false);
		downloadedCheck.setChecked(false);
		updateDeleteCount();
		notifyAdapter();
	}

	/**
	 * Skips when already running, nothing is selected or there is no list. Each selected Video is
	 * paused if its position is downloading, has its file deleted at status 1 or 4, then has
	 * status, size and path reset. For rows [String, A selected and downloading], A is paused at
	 * position 1.
	 */
	private void deleteSelected() {
		if (deleting || selectedCount == 0 || videos == null)
			return;
		deleting = true;
		int i = 0;
		for (Object videoObject : videos) {
			if (videoObject != null && videoObject instanceof Video) {
				Video video = (Video) videoObject;
				if (video.isSelected()) {
					if (downloadManager.getDownloadingIndexes().contains(i)) {
						downloadManager.pauseDownload(i, video);
					}
					if (video.getDownloadStatus() == 1 || video.getDownloadStatus() == 4)
						downloadManager.deleteFile(video);
					video.setDownloadStatus(0);
					video.setDownloadSize(0);
					video.setPath("");
					video.setSelected(false);
				}
			}
			i++;
		}
		selectedCount = 0;
		updateDeleteCount();
		notifyAdapter();
		hadSeedCheck.setChecked(false);
		downloadedCheck.setChecked(false);
		deleting = false;
	}

	/**
	 * Pauses each Video whose status is above 1 and whose position is in the downloading set;
	 * other rows stay as they are.
	 */
	private void stopDownloads() {
		if (videos == null)
			return;
		int i = 0;
		for (Object videoObject : videos) {
			if (videoObject != null && videoObject instanceof Video) {
				Video video = (Video) videoObject;
				if (video.getDownloadStatus() > 1)
					if (downloadManager.getDownloadingIndexes().contains(i)) {
						downloadManager.pauseDownload(i, video);
					}
			}
			i++;
		}
		notifyAdapter();
	}

	/**
	 * Sets active rows to status 4, the state that item taps and the start buttons resume from,
	 * then empties the downloading set in one step without calling pauseDownload.
	 */
	private void cancelDownloads() {
		if (videos == null)
			return;
		int i = 0;
		for (Object videoObject : videos) {
			if ((videoObject instanceof Video)) {
				if (videoObject != null) {
					Video video = (Video) videoObject;
					if (video.getDownloadStatus() > 1 && downloadManager.getDownloadingIndexes().contains(i)) {
						video.setDownloadStatus(4);
					}
				}
			}
			i++;
		}
		downloadManager.getDownloadingIndexes().clear();
		notifyAdapter();
	}

	/**
	 * Same loop as startAllDownloads, except a new download also needs a download flag above 0. A
	 * free video with flag 0 starts from the download-all button but not from this popup button.
	 */
	private void startPendingDownloads() {
		if (downloading || videos == null || !downloadManager.canDownload())
			return;
		downloading = true;
		int i = 0;
		for (Object videoObject : videos) {
			if (videoObject != null && (videoObject instanceof Video)) {
				Video video = (Video) videoObject;
				if (!downloadManager.getDownloadingIndexes().contains(i)) {
					// prepareDownload runs for every Video not already downloading, whatever its
					// status, and its id goes to the start or resume call.
					int id = downloadManager.prepareDownload(video, "0");
					if (video.getDownloadStatus() == 0) {
						if (PageExtra.isUpgradeNotice()) {
							// Course status is re-read for each row rather than once per loop.
							courseStatus = courseDao.getCourseStatus(courseId, PageExtra.getUserId());
							if (courseStatus == 1 && video.getDownloadFlag() > 0)
								downloadManager.startDownload(i, video, id);
						} else {
							if (video.getFreeFlag().equals("1") && video.getDownloadFlag() > 0)
								downloadManager.startDownload(i, video, id);
						}
					} else if (video.getDownloadStatus() == 4) {
						downloadManager.resumeDownload(i, video, id);
					}
				}
			}
			i++;
		}
		notifyAdapter();
		downloading = false;
	}

	/**
	 * Starts each status-0 Video when the course status is 1 under upgrade notice, or when its
	 * free flag is "1" otherwise, and resumes each status-4 Video; rows already downloading are
	 * skipped.
	 */
	private void startAllDownloads() {
		if (downloading || videos == null || !downloadManager.canDownload())
			return;
		downloading = true;
		int i = 0;
		for (Object videoObject : videos) {
			if (videoObject != null && (videoObject instanceof Video)) {
				Video video = (Video) videoObject;
				if (!downloadManager.getDownloadingIndexes().contains(i)) {
					int id = downloadManager.prepareDownload(video, "0");
					if (video.getDownloadStatus() == 0) {
						if (PageExtra.isUpgradeNotice()) {
							courseStatus = courseDao.getCourseStatus(courseId, PageExtra.getUserId());
							if (courseStatus == 1)
								downloadManager.startDownload(i, video, id);
						} else {
							if (video.getFreeFlag().equals("1"))
								downloadManager.startDownload(i, video, id);
						}
					} else if (video.getDownloadStatus() == 4) {
						downloadManager.resumeDownload(i, video, id);
					}
				}
			}
			i++;
		}
		notifyAdapter();
		downloading = false;
	}


	/**
	 * Switches the adapter to selection mode, clears both filters and swaps the download row for
	 * the delete and filter rows.
	 */
	private void enterEditMode() {
		editMode = true;
		operationMode = false;
		if (adapter != null)
			adapter.editMode = true;
		hadSeedCheck.setChecked(false);
		downloadedCheck.setChecked(false);

		downloadLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.VISIBLE);
		checkLayout.setVisibility(View.VISIBLE);
		downloadedCheck.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		notifyAdapter();
	}

	/**
	 * Returns to the initial state with all three panels hidden and the right button back to its
	 * starting label.
	 */
	private void exitEditMode() {
		editMode = false;
		operationMode = false;
		if (adapter != null)
			adapter.editMode = false;
		rightButton.setText("批量");
		deleteLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		checkLayout.setVisibility(View.GONE);
	}


	/**
	 * Shows only the download row and leaves selection mode.
	 */
	private void showControlPanel() {
		editMode = false;
		operationMode = true;
		if (adapter != null)
			adapter.editMode = false;
		rightButton.setText("隐藏");
		downloadLayout.setVisibility(View.VISIBLE);
		checkLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
	}

	/**
	 * Leaves edit mode for the control-panel state: clears every selection and the count, unchecks
	 * both filters and redraws if a list exists.
	 */
	private void resetEditState() {
		editMode = false;
		operationMode = true;
		if (adapter != null)
			adapter.editMode = false;
		selectedCount = 0;
		rightButton.setText("操作");
		deleteLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.VISIBLE);
		checkLayout.setVisibility(View.GONE);
		hadSeedCheck.setChecked(false);
		downloadedCheck.setChecked(false);
		if (this.videos != null) {
			for (Object videoObject : videos) {
				if (videoObject instanceof Video) {
					if (videoObject != null) {
						((Video) videoObject).setSelected(false);
					}
				}
			}
			notifyAdapter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object itemObject = parent.getItemAtPosition(position);
		// Rows that are not Video do nothing on tap.
		if ((itemObject instanceof String) || itemObject == null)
			return;
		Video video = (Video) itemObject;
		// In edit mode a tap only flips the row's selection and moves the count by one.
		if (editMode) {
			video.setSelected(!video.isSelected());
			if (video.isSelected())
				selectedCount++;
			else
				selectedCount--;
			updateDeleteCount();
			adapter.editMode = true;
			notifyAdapter();
			return;
		}
		// Without upgrade notice a free flag of "0" blocks the tap; with it, the course status
		// must be 1.
		if (!PageExtra.isUpgradeNotice()) {
			if (video.getFreeFlag().equals("0")) {
				accessHelper.showNoPermission(false);
				return;
			}
		} else {
			courseStatus = courseDao.getCourseStatus(courseId, PageExtra.getUserId());
			if (courseStatus != 1) {
				ToastUtil.showText(context, getString(R.string.download_after_seven_days));
				return;
			}
		}
		// The tap position is the key into the downloading set, so a downloading row pauses,
		// status 0 starts, 1 plays and 4 resumes; start and resume also need canDownload.
		if (downloadManager.getDownloadingIndexes().contains(position)) {
			downloadManager.pauseDownload(position, video);
			notifyAdapter();
		} else {
			int downloadId = downloadManager.prepareDownload(video, "0");
			if (video.getDownloadStatus() == 0) {
				if (downloadManager.canDownload()) {
					downloadManager.startDownload(position, video, downloadId);
					notifyAdapter();
				}
			} else if (video.getDownloadStatus() == 1) {
				playVideo(position);
			} else if (video.getDownloadStatus() == 4) {
				if (downloadManager.canDownload()) {
					downloadManager.resumeDownload(position, video, downloadId);
					notifyAdapter();
				}
			}
		}
	}

	/**
	 * Does nothing when this screen was opened with fromPlayer true. Otherwise passes the whole
	 * list and the tapped position to the player and marks pendingPlayReturn.
	 */
	private void playVideo(int playPosition) {
		fromPlayer = getIntent().getBooleanExtra("fromPlayer", false);
		if (!fromPlayer) {
			Intent intent = new Intent(this, PlayController.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", playPosition);
			bundle.putString("cwID", cwId);
			bundle.putString("cwareID", cwareId);
			bundle.putString("cwareUrl", cwareUrl);
			bundle.putSerializable("videos", videos);
			// Reads the length of the tapped row, which onItemClick has already found to be a
			// Video.
			bundle.putInt("length", ((Video) videos.get(playPosition)).getLength());

			intent.putExtras(bundle);
			pendingPlayReturn = true;
			startActivity(intent);
		}
	}

	private void updateDeleteCount() {
		// A negative count leaves the label unchanged.
		if (selectedCount >= 0)
			deleteButton.setText("删除" + " ( " + selectedCount + " )");
	}

	/**
	 * Clears selection flags only; callers reset selectedCount themselves.
	 */
	private void clearSelection() {
		if (videos == null) {
			return;
		}
		for (Object videoObject : videos) {
			if (videoObject instanceof Video) {
				if (videoObject != null) {
					((Video) videoObject).setSelected(false);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.check_downloaded:
			// Checking one filter first unchecks the other; that fires its handler with false,
			// which clears all selections, so the new selection must be made after it. Setting an
			// already unchecked box fires nothing.
			selectedCount = 0;
			if (isChecked) {
				hadSeedCheck.setChecked(false);
				for (Object videoObject : videos) {
					if (videoObject instanceof Video) {
						Video video = (Video) videoObject;
						if (video.getDownloadStatus() == 1) {
							selectedCount++;
							video.setSelected(true);
						} else {
							video.setSelected(false);
						}
					}
				}
			} else {
				clearSelection();
			}
			updateDeleteCount();
			notifyAdapter();
			break;
		case R.id.check_hadseed:
			selectedCount = 0;
			if (isChecked) {
				downloadedCheck.setChecked(false);
				for (Object videoObject : videos) {
					if (videoObject instanceof Video) {
						if (videoObject != null) {
							Video video = (Video) videoObject;
							// Selects rows the user has watched; the other filter picks status 1
							// rows.
							if (video.isWatched()) {
								video.setSelected(true);
								selectedCount++;
							} else {
								video.setSelected(false);
							}
						}
					}
				}
			} else {
				clearSelection();
			}
			updateDeleteCount();
			notifyAdapter();
			break;
		}
	}

	/**
	 * Applies download broadcasts to the rows: cmd picks the event and index the list position.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dropped while loading or editing, so updates to rows being replaced or selected are
			// lost rather than queued.
			if (loading || editMode)
				return;
			// A missing cmd defaults to -1 and takes the failure branch; a missing index means
			// position 0.
			int status = intent.getIntExtra("cmd", -1);
			int index = intent.getIntExtra("index", 0);
			String updatedCwareId = intent.getStringExtra("cwareID");
			// A broadcast without a cware id applies to every list
			if (!StringUtil.isNotEmpty(updatedCwareId) || updatedCwareId.equals(cwareId)) {
				if (videos == null)
					return;
				Object videoObject;
				Video video;
				switch (status) {
				// Failure: the row becomes status 4, resumable, and leaves the downloading set.
				case -1:
					videoObject = itemAt(index);
					if (videoObject != null) {
						if (videoObject instanceof String)
							return;
						ToastUtil.showText(context, "下载失败");
						((Video) videoObject).setDownloadStatus(4);
						try {
							// Passing an Integer selects remove(Object), so the stored index value
							// is removed even if the collection is a List.
							downloadManager.getDownloadingIndexes().remove(Integer.valueOf(index));
							notifyAdapter();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Cancels every active download; the toast appears only when the device is
				// offline.
				case 0:
					if (!NetUtil.isConnected(context))
						ToastUtil.showText(context, "网络异常，取消全部下载");
					cancelDownloads();
					break;
				// Progress: copies downloaded size, total size and percent onto the row.
				case 5:
					if (autoRefresh) {
						videoObject = itemAt(index);
						if (videoObject != null) {
							if (videoObject instanceof String)
								return;
							int downloadSize = intent.getIntExtra("downloadSize", 0);
							int size = intent.getIntExtra("size", 0);
							int percent = intent.getIntExtra("percent", 0);
							video = (Video) videoObject;
							video.setDownloadSize(downloadSize);
							video.setTotalSize(size);
							video.setPercent(percent);
							notifyAdapter();
						}
					}
					break;
				case 6:
					if (autoRefresh) {
						videoObject = itemAt(index);
						if (videoObject != null) {
							if (videoObject instanceof String)
								return;
							video = (Video) videoObject;
							video.setUnzipping(true);
							notifyAdapter();
						}
					}
					break;
				// Unzip failure: the row goes back to status 0, leaves the downloading set and has
				// its file deleted.
				case 7:
					videoObject = itemAt(index);
					if (videoObject != null) {
						if (videoObject instanceof String)
							return;
						ToastUtil.showText(context, "解压失败，请重新下载或联系客服");
						video = (Video) videoObject;
						video.setDownloadStatus(0);
						try {
							downloadManager.getDownloadingIndexes().remove(Integer.valueOf(index));
							downloadManager.deleteFile(video);
							notifyAdapter();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Finished: status 1 makes a later tap play it, its size is set to full and its
				// path is read from the database.
				case 8:
					videoObject = itemAt(index);
					if (videoObject != null) {
						if (videoObject instanceof String)
							return;
						downloadManager.getDownloadingIndexes().remove(Integer.valueOf(index));
						video = (Video) videoObject;
						video.setDownloadSize(video.getTotalSize());
						video.setDownloadStatus(1);
						video.setPath(videoDao.getVideoPath(cwareId, video.getVideoId()));
						notifyAdapter();
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns null for any index outside the list, so an out-of-range broadcast is ignored.
	 */
	private Object itemAt(int index) {
		if (videos == null || index < 0 || index >= videos.size())
			return null;
		return videos.get(index);
	}

	/**
	 * Built once and reused; its two buttons report to onClick with this activity as listener.
	 */
	private void showPopup() {
		if (popupWindow == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.download_button_dialog,
					null);
			Button start = (Button) layout.findViewById(R.id.start_download_all_button);
			start.setOnClickListener(this);
			Button stop = (Button) layout.findViewById(R.id.stop_download_all_button);
			stop.setOnClickListener(this);

			popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			layout.setVisibility(View.VISIBLE);
			popupWindow.setContentView(layout);
		}
		popupWindow.showAsDropDown(controlButton);

	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Any touch on this window dismisses the popup before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		dismissPopup();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.download_video_list_layout);
	}

	@Override
	protected void setListeners() {
		hadSeedCheck.setOnCheckedChangeListener(this);
		downloadedCheck.setOnCheckedChangeListener(this);
		deleteButton.setOnClickListener(this);
		controlButton.setOnClickListener(this);
		downloadTypeText.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		downloadAllButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		editButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	/**
	 * Cancels this screen's queued requests by tag and clears the loading state and popup.
	 */
	@Override
	protected void release() {
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
		hideLoading();
		dismissPopup();
	}

	/**
	 * Field initializers run during construction, so this listener exists before setListeners
	 * attaches it.
	 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

}
