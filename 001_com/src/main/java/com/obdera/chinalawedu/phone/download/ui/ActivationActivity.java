/*
 * Imports courseware zip files found in the configured zip folder, one file at a time, and shows
 * each file's state in a list. scanZipFiles collects the file names, then importNext walks them by
 * index. For each zip it checks storage, reads the entries and looks for a course the user already
 * owns locally. It then either requests a key (requestKey) or requests class data
 * (requestCourseClass), both through the ImportHandler. Files that fail a check get a status and
 * error code, and the walk goes straight on. saveImported writes the download record, the download
 * row and, when missing, a progress row for currentCourse. When the index passes fileCount,
 * showResult reports successes and failures.
 */
package com.obdera.chinalawedu.phone.download.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.AppConstants;
import com.obdera.chinalawedu.phone.app.dao.LocalCourseDao;
import com.obdera.chinalawedu.phone.app.ui.BaseActivity;
import com.obdera.chinalawedu.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.course.bean.CourseFileInfo;
import com.obdera.chinalawedu.phone.course.bean.CourseImportItem;
import com.obdera.chinalawedu.phone.course.dao.CourseDao;
import com.obdera.chinalawedu.phone.course.dao.CourseProgressDao;
import com.obdera.chinalawedu.phone.course.task.CourseClassTask;
import com.obdera.chinalawedu.phone.course.task.CourseKeyTask;
import com.obdera.chinalawedu.phone.download.adapter.ImportListAdapter;
import com.obdera.chinalawedu.phone.download.reader.ZipReader;
import com.obdera.chinalawedu.phone.download.service.DownloadRecordDao;
import com.obdera.common.crypto.CryptUtil;
import com.obdera.common.crypto.Md5Util;
import com.obdera.common.phone.NetworkUtil;
import com.obdera.common.phone.StorageUtil;
import com.obdera.common.util.DateUtil;
import com.obdera.common.util.FileUtil;
import com.obdera.common.util.StringUtil;
import com.obdera.common.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导入课件界面
 * 
 */
public class ActivationActivity extends BaseActivity {

	/**
	 * Signs with an MD5 of a fixed secret plus ptime and sends class id, session id and type "0".
	 * Results go to the handler. Without a network only a toast is shown.
	 */
	private void requestCourseClass(String courseId) {
		if (NetworkUtil.isConnected(instance)) {
			Map<String, String> classParams = new HashMap<String, String>();
			String ptime = DateUtil.format(new Date());
			classParams.put("Pkey", Md5Util.md5("YOUR_STAT_SECRET" + ptime));
			classParams.put("Ptime", ptime);
			classParams.put("classid", courseId);
			classParams.put("sid", app.getSid());
			classParams.put("type", "0");
			new CourseClassTask(handler, instance).execute(classParams);
		} else {
			ToastUtil.showText(instance, "请连接网络");
		}
	}

	/**
	 * 检查是否有当前课程
	 */
	private boolean hasMatchingCourse(List c) {
		// Takes the first locally stored course id, in DAO order, that equals the course id of any
		// zip entry. It stores that id in currentCwareId and the matching entry in currentCourse,
		// and returns false if no pair matches.
		boolean already = false;
		ArrayList classIds = (ArrayList) classDao.getCourseIds(app.getUid());
		for (int i = 0; i < classIds.size(); i++) {
			String current = (String) classIds.get(i);
			for (int k = 0; k < c.size(); k++) {
				currentCourse = (CourseFileInfo) c.get(k);
				if (current.equals(currentCourse.getCourseId())) {
					currentCwareId = current;
					return true;
				}
			}
		}
		return already;
	}

	/**
	 * 初始化消息
	 */
	private void initHandler() {
		handler = new ImportHandler(this);
	}

	/**
	 * 初始化信息
	 */
	private void initData() {
		// Sets the static instance first, because the DAOs below and the toasts elsewhere are
		// given instance rather than this.
		instance = this;
		items = new ArrayList();
		fileNames = new ArrayList();
		app = (ModelApplication) getApplicationContext();
		courseFileDao = new CourseDao(instance);
		courseProgressDao = new CourseProgressDao(instance);
		classDao = new LocalCourseDao(instance);
		downloadRecordDao = new DownloadRecordDao(instance);
		// Each folder is taken from AppConfig, which is passed a path under the external storage
		// root.
		zipDir = AppConfig
				.getInstance()
				.getZipPath(
						Environment.getExternalStorageDirectory().getPath()
								+ File.separator + "coursedata/zip");
		downloadDir = AppConfig.getInstance().getDownloadPath(
				Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "coursedata/download");

	}

	private void bindListeners() {
		backButton.setOnClickListener(backListener);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.headerTitle);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.activation_list);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("返回");
		hiddenButton = (Button) findViewById(R.id.hidden_button);
		hiddenButton.setVisibility(View.INVISIBLE);
		titleView.setText("导入");
	}

	/**
	 * 读取文件列表
	 */
	private void scanZipFiles() {
		// Only names ending in .zip are collected. An empty folder or a missing folder shows a
		// toast and closes the screen.
		if (FileUtil.exists(zipDir)) {
			File dir = new File(zipDir);
			File[] files = dir.listFiles(FileUtil.getSuffixFilter(".zip"));
			if (files != null && files.length > 0) {
				fileNames.clear();
				File[] fileArray = files;
				int length = fileArray.length;
				for (int index = 0; index < length; ++index) {
					File f = fileArray[index];
					String filename = f.getName();
					fileNames.add(filename);
				}
				fileCount = fileNames.size();
				if (fileCount > 0) {
					importNext();
				} else {
					ToastUtil.showRes(instance, R.string.activation_tip);
				}
			} else {
				ToastUtil.showRes(instance, R.string.activation_tip);
				finish();
			}
		} else {
			ToastUtil.showText(instance, getString(R.string.activation_error_nodir, zipDir));
			finish();
		}
	}

	/**
	 * 导入下一个班级的zip
	 */
	final void importNext() {
		// Once cancelled is set, no more files are started and no result dialog is shown.
		if (!cancelled) {
			// currentIndex starts at -1, so the first call handles file 0. With 3 files, calls
			// handle 0, 1 and 2, and the fourth call reaches the final else branch.
			currentIndex++;
			if (currentIndex < fileCount) {
				currentItem = new CourseImportItem();
				String filename = (String) fileNames.get(currentIndex);
				currentItem.setName(filename);
				currentZipPath = zipDir + File.separator + filename;
				// The item is added and shown before any check, so even a file that fails
				// immediately keeps a row.
				items.add(currentItem);
				refreshList();
				boolean storageOk = checkStorage();
				if (storageOk) {
					importing = true;
					List c = loadZipEntries();
					if (c.size() > 0) {
						currentItem.setName(((CourseFileInfo) c.get(0)).getCourseName()
								+ ((CourseFileInfo) c.get(0)).getVideoName());
						refreshList();
						// Only zips with at least one entry reach here; the row's name changes
						// from the file name to course name plus video name.
						boolean matching = hasMatchingCourse(c);
						if (matching) {
							currentItem.setName(currentCourse.getCourseName()
									+ currentCourse.getVideoName());
							refreshList();
							// 有网络
							if (NetworkUtil.isConnected(instance)) {
								// A progress row already stored for this cware under the key goes
								// straight to requestKey. Otherwise requestCourseClass fetches the
								// class first.
								boolean already = checkExistingCourse();
								if (already) {
									requestKey();
								} else {
									requestCourseClass(currentCourse.getCourseId());
								}
							} else {
								// 无网络
								currentItem.setErrorCode(4);
								currentItem.setStatus(2);
								refreshList();
								importNext();
							}
						} else {
							// Code 9: the zip's entries match no course stored for this user.
							currentItem.setErrorCode(9);
							currentItem.setStatus(2);
							importNext();
							refreshList();
						}

					} else {
						// Code 8: the zip yielded no entries.
						currentItem.setErrorCode(8);
						currentItem.setStatus(2);
						importNext();
						refreshList();
					}
				} else {
					// Code 10: checkStorage refused the file.
					currentItem.setErrorCode(10);
					currentItem.setStatus(2);
					importNext();
					refreshList();
				}
			} else {
				// End of the list: importing becomes false, so back no longer asks for
				// confirmation.
				importing = false;
				refreshList();
				progressBar.setVisibility(View.INVISIBLE);
				showResult();
			}
		}
	}

	/**
	 * 检查课程是否存在已经存在进度表
	 */
	private boolean checkExistingCourse() {
		// Query is by the current course's cware id, the fixed key and the user id; a null or
		// empty result both count as absent.
		ArrayList existingCourses = courseProgressDao.queryVideos(
				currentCourse.getCwareId(), AppConstants.KEY, app.getUid());

		if (existingCourses == null || existingCourses.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 请求密钥
	 */
	final void requestKey() {
		// Signs the request with an MD5 of currentCwareId joined to a fixed secret. keyTask keeps
		// the last task started; the reply goes to the handler.
		Map<String, String> keyParams = new HashMap<String, String>();
		String mkey = Md5Util
				.md5Digest(currentCwareId + "YOUR_CWARE_KEY_SECRET");
		keyParams.put("cwid", currentCwareId);
		keyParams.put("Mkey", mkey);
		keyTask = new CourseKeyTask(handler);
		keyTask.execute(keyParams);

	}

	/**
	 * 检查存储空间
	 */
	private boolean checkStorage() {
		boolean haveDownlodPermission = false;
		File zipFile = new File(currentZipPath);
		// Size in whole megabytes by integer division: a 5,767,168-byte zip gives 5, and anything
		// under 1 MB gives 0.
		int needSize = (int) (zipFile.length() / 1024 / 1024);

		File appDir = new File(zipDir);
		long free;
		if (appDir.exists()) {
			free = StorageUtil.getAvailableSize(zipDir);
		} else {
			// -1 for a missing folder makes the free > needSize test below fail, even for a zip
			// whose size rounds to 0.
			free = -1L;
		}

		// Both the zip folder's free space and StorageUtil's check on the download folder must
		// pass; either failure shows the same toast.
		if (free > needSize) {
			if (StorageUtil.hasEnoughSpace(needSize, downloadDir)) {
				haveDownlodPermission = true;
			} else {
				ToastUtil.showText(instance, "存储卡空间不足");
			}
		} else {
			ToastUtil.showText(instance, "存储卡空间不足");
		}

		return haveDownlodPermission;
	}

	/**
	 * 加载单个压缩包里的内容
	 */
	private List loadZipEntries() {
		// A new reader is created for every zip, replacing the previous one in zipReader.
		zipReader = new ZipReader(currentZipPath, this);
		return zipReader.readEntries();
	}

	/**
	 * 记录导入的记录并修改文件存储路径
	 */
	final void saveImported() {
		// 导入的目录结构：下载目录/课件编号/视频编号/videofile.mp4
		String lawImportPath = downloadDir + File.separator
				+ currentCourse.getCwareId() + File.separator
				+ StringUtil.encodeId(currentCourse.getVideoId());
		// Target is downloadDir/cwareId/encodeId(videoId)/videofile.mp4, and lawImportPath is the
		// folder stored as the download path.
		String filePath = lawImportPath + File.separator + "videofile"
				+ ".mp4";
		// 下载计数+1
		AppConfig config = AppConfig.getInstance();
		// The persistent download counter grows by one on every call, whatever happens in the
		// steps below.
		config.setDownloadCount(config.getDownloadCount() + 1);

		// 记录下载信息
		try {
			// A failing record insert is only printed; the download and progress rows are still
			// written.
			downloadRecordDao.insertRecord(StringUtil.decodeId(currentCourse.getVideoId()),
					currentCourse.getCwareId(), currentCourse.getUrlType() + "",
					DateUtil.format(new Date()), DateUtil.format(new Date()),
					app.getUid());
		} catch (Exception e) {

			e.printStackTrace();
		}

		// 写入存储表
		int fileSize = (int) new File(filePath).length();
		courseFileDao.insertDownload(currentCourse.getCwareId(), StringUtil
				.decodeId(currentCourse.getVideoId()), currentCourse.getUrlType(), app
				.getUid(), 1,
				lawImportPath, fileSize, fileSize);
		// 写入进度表
		if (!courseProgressDao.isVideoExists(
				StringUtil.decodeId(currentCourse.getVideoId()),
				currentCourse.getCwareId())) {
			// A null video URL becomes "", which skips encryption and the progress insert below.
			String videourl = currentCourse.getVideoUrl();
			if (videourl == null) {
				videourl = "";
			}
			String audiourl = "";
			// With urlType 0 the URL is a video URL, and audio replaces "video" with "audio":
			// ".../video/1.mp4" gives ".../audio/1.mp4". Otherwise the URL is taken as audio and
			// video is derived by the reverse replace.
			if (currentCourse.getUrlType() == 0) {
				audiourl = videourl.replace("video", "audio");
			} else {
				String swap = videourl;
				videourl = videourl.replace("audio", "video");
				audiourl = swap;
			}

			String encryptAudio = "";
			if (StringUtil.isNotNull(videourl)) {
				try {
					// If an encryption throws, that column is stored as "" and the insert still
					// runs.
					encryptAudio = CryptUtil.encrypt(
							AppConstants.KEY, audiourl);
				} catch (Exception e) {

					e.printStackTrace();
				}
				String encryptVideo = "";
				try {
					encryptVideo = CryptUtil.encrypt(
							AppConstants.KEY,
							videourl);
				} catch (Exception e) {

					e.printStackTrace();
				}
				courseProgressDao.insertVideo(
						currentCourse.getCwareId(),
						StringUtil.decodeId(currentCourse.getVideoId()),
						currentCourse.getVideoName(), 0,
						encryptAudio, encryptVideo, "", 0, 0, currentCourse.getChapterId(),
						currentCourse.getChapterName(), "", "", "");
			}
		}
	}

	/**
	 * 刷新列表
	 */
	final void refreshList() {
		// The adapter is created on the first call, over the shared items list; later calls only
		// notify, since rows are added to that same list.
		importAdapter = (ImportListAdapter) listView.getAdapter();
		if (importAdapter == null) {
			importAdapter = new ImportListAdapter(instance, items);
			listView.setAdapter(importAdapter);
		} else {
			importAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 确认退出
	 */
	final void confirmExit() {
		// The dialog is built once and reused on later back presses.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("导入文件提示");
			dialog.setMessage("正在导入中，确定退出吗?");
			dialog.setButton("确定", confirmListener);
			dialog.setButton2("取消", cancelListener);
		}
		dialog.show();

	}

	/**
	 * 提示完成
	 */
	private void showResult() {
		AlertDialog dialog = null;
		if (dialog == null) {
			StringBuilder msg = new StringBuilder();
			msg.append("导入完成，成功");
			msg.append(successCount);
			msg.append("个，失败");
			// Failures are counted as files minus successes, so 5 files with 3 successes read
			// "失败2个".
			msg.append(fileCount - successCount);
			msg.append("个");
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(msg.toString());
			dialog.setButton("确定", new FinishDialogListener(this));
		}
		dialog.show();
	}

	/**
	 * 点击手机返回按钮时触发
	 */
	@Override
	public void onBackPressed() {
		// During an import, back opens the confirm dialog instead of leaving.
		if (importing) {
			confirmExit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activation);
		// initData must run before initViews and scanZipFiles, which use its folders and instance.
		// scanZipFiles comes last, because importNext needs the handler and the list view.
		initData();
		initViews();
		bindListeners();
		initHandler();
		scanZipFiles();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	Handler handler;
	ZipReader zipReader;
	private TextView titleView;
	AlertDialog dialog;
	private Button backButton;
	private Button hiddenButton;
	CourseFileInfo currentCourse;
	String unzipPath;
	static ActivationActivity instance;
	private ModelApplication app;
	private ProgressBar progressBar;
	private ListView listView;
	private String zipDir;
	private ImportListAdapter importAdapter;
	private CourseKeyTask keyTask;
	private List fileNames;
	private int fileCount;
	private LocalCourseDao classDao;
	int successCount = 0;
	private String currentZipPath;
	/**
	 * Index of the zip being handled in fileNames; importNext raises it before each use.
	 */
	private int currentIndex = -1;
	CourseDao courseFileDao;
	private String currentCwareId;
	CourseProgressDao courseProgressDao;
	String downloadDir;
	private List items;
	CourseImportItem currentItem;
	boolean importing;
	/**
	 * Set by code outside this class's shown methods; importNext only reads it.
	 */
	boolean cancelled = false;
	Runnable pollRunnable = new ImportPollRunnable(this);
	private View.OnClickListener backListener = new BackClickListener(this);
	private DownloadRecordDao downloadRecordDao;
	private DialogInterface.OnClickListener confirmListener = new ConfirmExitListener(
			this);
	private DialogInterface.OnClickListener cancelListener = new CancelExitListener(
			this);

}
