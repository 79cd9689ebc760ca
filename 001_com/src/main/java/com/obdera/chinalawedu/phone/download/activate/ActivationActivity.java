/*
 * Imports course packages by listing the .zip files in the import directory and handling them one
 * at a time through importNext. For each package it checks free space, parses the zip with
 * ZipParser and, when online, sends a ZipInfoRequest whose listeners carry the work on. The
 * failure cases shown here set a status code on the package's ZipTask and move straight on to the
 * next package. The current package's state lives in currentIndex, currentTask, currentCware and
 * currentCwareId, and is shared with the listener classes. After the last package a dialog reports
 * successes and failures, and while an import runs the back key asks for confirmation.
 */
package com.obdera.chinalawedu.phone.download.activate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConstants;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.course.dao.CwareDao;
import com.obdera.chinalawedu.phone.course.dao.VideoDao;
import com.obdera.chinalawedu.phone.course.request.CwareDetailRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.cwarepackage.core.PackageCware;
import com.obdera.frame.cwarepackage.core.ZipParser;
import com.obdera.frame.cwarepackage.core.ZipTask;
import com.obdera.frame.cwarepackage.download.StorageChecker;
import com.obdera.frame.log.Logger;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: ActivationActivity<br>
 * Function:课件导包<br>
 */
public class ActivationActivity extends BaseActivity {
	/** 包所在的目录 */
	private String importPath;
	private Button leftButton;
	/** 导包列表 */
	private ListView activationList;
	private ImportAdapter adapter;
	/** ZIP包列表 */
	private List<String> zipNames;
	private int zipCount;
	private List<ZipTask> taskList;
	private ProgressBar progressBar;
	Runnable importRunnable = new ImportRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because scanning reads importPath and zipNames and may start
		// an import that updates the list and the progress bar.
		scanZipFiles();
	}

	/** 设置布局 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.activation_layout);
	}

	/** 给变量赋值 */
	@Override
	protected void initVariables() {
		taskList = new ArrayList<ZipTask>();
		zipNames = new ArrayList<String>();
		cwareDao = new CwareDao(context);
		videoDao = new VideoDao(context);
		// With no mounted card the prefix is empty, so sdFolder becomes a separator followed by
		// the zippath property.
		String filePath = SdCardUtil.isMounted() ? Environment.getExternalStorageDirectory().getPath() : "";
		String pathConf = properties.getProperty("zippath");
		String sdFolder = filePath + File.separator + pathConf;
		// AppSettings chooses the import directory from sdFolder; storagePath is where free space
		// is measured for each package.
		importPath = AppSettings.getInstance().getImportPath(sdFolder);
		storagePath = StorageChecker.getStoragePath(context);
	}

	/** 设置或读取显示参数 */
	@Override
	protected void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.activatingProgressBar);
		activationList = (ListView) findViewById(R.id.activationList);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE); // 对应显示

		findViewById(R.id.rightButton).setVisibility(View.GONE); // 隐藏按钮
		((TextView) findViewById(R.id.titlebarTextView)).setText("导入");
	}

	/** 设置监听 */
	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(new BackClickListener(this));
	}

	/** 初始化Handler */
	@Override
	@SuppressLint("HandlerLeak")
	protected void initHandler() {
		handler = new ImportHandler(this);
	}

	/**
	 * Does nothing if importPath does not exist; otherwise collects the names of the .zip files
	 * directly inside it, sets zipCount and starts the first import, or warns when there is no
	 * zip.
	 */
	private void scanZipFiles() {
		if (FileUtil.exists(importPath)) {
			File zipDir = new File(importPath);
			// listFiles returns null when the path cannot be listed as a directory, and the check
			// below treats that like an empty folder.
			File[] zipFiles = zipDir.listFiles(FileUtil.getSuffixFilter(".zip"));
			if (zipFiles != null && zipFiles.length > 0) {
				zipNames.clear();
				for (File zipFile : zipFiles) {
					zipNames.add(zipFile.getName());
				}
				zipCount = zipNames.size();
				if (zipCount > 0) {
					importNext();
				} else {
					ToastUtil.show(this, ToastUtil.ToastType.WARNING,
							String.format(getString(R.string.import_sd_no_zip), importPath));
				}
			} else {
				ToastUtil.show(this, ToastUtil.ToastType.WARNING,
						String.format(getString(R.string.import_sd_no_zip), importPath));
			}
		}
	}

	/** 当前正在导包的索引 */
	private int currentIndex = -1;
	/** 当前正在导入的包 */
	ZipTask currentTask;
	/** 当前正在导包的课件id */
	String currentCwareId;
	/** 当前正在导包的课件 */
	PackageCware currentCware;
	/** 目标存放目录 */
	String storagePath;

	/**
	 * Checked at the top of importNext; once true, no further package is started.
	 */
	boolean cancelled = false;
	private CwareDao cwareDao;
	VideoDao videoDao;

	/** 是否正在导包过程中 */
	boolean importing;

	/**
	 * 准备导入下一个课件
	 */
	final void importNext() {
		// currentIndex starts at -1, so the first call handles zipNames[0]. Once it reaches
		// zipCount, the run ends: the list is refreshed, the progress bar is hidden and the result
		// dialog appears.
		if (cancelled) {
			return;
		}
		currentIndex++;
		if (currentIndex >= zipCount) {
			importing = false;
			refreshList();
			progressBar.setVisibility(View.INVISIBLE);
			showResultDialog();
		} else {
			// 重置变量
			currentTask = new ZipTask();
			String fileName = zipNames.get(currentIndex);
			currentTask.setName(fileName);
			currentFilePath = importPath + File.separator + fileName;
			// The task is added before any check, so every package, failed ones included, gets a
			// row in the list.
			taskList.add(currentTask);
			refreshList();
			// The failure branches call importNext again directly, so a run of failing packages is
			// handled by nested calls, one level per package.
			if (hasEnoughSpace()) {
				importing = true;

				List<PackageCware> extractCwareList = ZipParser.parse(currentFilePath);
				if (extractCwareList.size() > 0) {
					// The row is renamed after the first course entry in the package, as its cware
					// name followed by its title.
					PackageCware rootCware = extractCwareList.get(0);// 包中的第一个课件
					currentTask.setName(rootCware.getCwareName() + rootCware.getTitle());
					refreshList();
					if (NetUtil.isConnected(this)) {
						// From here the import continues asynchronously in the listeners passed
						// with the request.
						requestCwareList(extractCwareList);
					} else {
						markCurrentError(6); // 无网络
					}
				} else {
					markCurrentError(8); // 包中没有课件
				}
			} else {
				currentTask.setStatus(10); // 空间不足
				refreshList();
				importNext();
			}
		}
	}

	/**
	 * 发请求
	 */
	private void requestCwareList(List<PackageCware> extractCwareList) {
		// The request is tagged tag + "1", so releaseResources can cancel it separately from the
		// requests tagged tag.
		Map<String, String> params = ZipInfoRequest.buildParams(extractCwareList, PageExtra.getUserId());
		ZipInfoRequest request = new ZipInfoRequest(params, new ZipInfoListener(this), new ZipInfoErrorListener(this,
				extractCwareList));
		BaseApplication.getInstance().addRequest(request, tag + "1");
	}

	/**
	 * 从集合中找到当前导包所对应的课件对象
	 * 
	 * @param formatedCwareList
	 *            课件集合
	 * @param cwareId
	 *            当前导包课件id
	 * @return 是否找到
	 */
	final boolean findCware(List<PackageCware> formatedCwareList, String cwareId) {
		// Stops at the first entry whose id equals cwareId and stores it as the current course;
		// cwareId must not be null, since equals is called on it.
		for (PackageCware cware : formatedCwareList) {
			if (cwareId.equals(cware.getCwareId())) {
				currentCwareId = cware.getCwareId();
				currentCware = cware;
				return true;
			}
		}
		return false;
	}

	/**
	 * 请求课件信息
	 */
	private void requestCourseInfo() {
		Map<String, String> params = new HashMap<String, String>();
		CwareDetailRequest request = new CwareDetailRequest(currentCwareId, new CourseResponseListener(this),
				new CourseErrorListener(this));
		BaseApplication.getInstance().addRequest(request, tag);
	}

	/**
	 * 发请求获取课件文件列表
	 */
	final void requestCwareFile() {
		CwareFileRequest request = new CwareFileRequest(currentCwareId, new CwareResponseListener(this),
				new CwareErrorListener(this));
		BaseApplication.getInstance().addRequest(request, tag);
	}

	/** 目标路径 */
	String currentFilePath;

	/**
	 * 检测sd卡空间是否足够，如果要导入的包大，返回false，否则返回true
	 */
	private boolean hasEnoughSpace() {
		if (StringUtil.isNotEmpty(currentFilePath)) {
			File file = new File(currentFilePath);
			if (file.exists()) {
				// Size in whole megabytes, truncated: a 5,767,168-byte file gives 5. The package
				// is accepted only when freeSpace is strictly greater; an empty path or a missing
				// file falls through to the warning.
				long needSpace = file.length() / 1024 / 1024;
				long freeSpace = SdCardUtil.getFreeSpace(storagePath);
				if (freeSpace > needSpace) {

					return true;
				}
			}
		}
		ToastUtil.showRes(this, ToastUtil.ToastType.WARNING, R.string.global_no_space);
		Logger.warn(tag, "SDCard no enough Space return");
		return false;
	}

	private void removeExtractedCware(String cwarePath) {
		// Removes the extracted folder and then the database record of currentCware, so
		// currentCware must already be set.
		deleteFolder(new File(cwarePath));
		PackageCware cware = currentCware;
		// 删除相应的记录
		cwareDao.deleteCware(cware.getCwId(), cware.getVideoId());
	}

	public void deleteFolder(File file) {
		// 先将文件或目录重命名，然后再删除
		String newPath = file.getAbsolutePath() + System.currentTimeMillis();
		File to = new File(newPath);
		file.renameTo(to);
		if (to.isDirectory()) {
			String[] subNames = to.list();
			for (int i = 0; i < subNames.length; i++) {
				File temp = new File(to, subNames[i]);
				if (temp.isDirectory()) {
					deleteFolder(temp);
				} else {
					if (!temp.delete()) {
						Logger.error("deleteSDCardFolder", "DELETE FAIL");
					}
				}
			}
			to.delete();
		}
	}

	/**
	 * 保存导入课件的记录
	 */
	final void saveCwareFiles(String cwarePath) {
		// 视频文件默认是MP4文件
		File videoFile = new File(cwarePath + File.separator + "videofile.mp4");
		// The length is cast to int and stored as both size values of the cware record.
		int fileSize = (int) videoFile.length();
		cwareDao.insertCware(currentCware.getCwId(), StringUtil.toInt(currentCware.getVideoId()),
				currentCware.getMediaType(), PageExtra.getUserId(), 1, cwarePath, fileSize, fileSize);
		// A video record is written only when none exists yet for this video id and cwId.
		boolean has = videoDao.hasVideo(StringUtil.toInt(currentCware.getVideoId()), currentCware.getCwId());
		if (!has) {
			String videoUrl = currentCware.getMediaUrl();
			String encAudioUrl = "";
			String encVideoUrl = "";
			String lectureIds = "";
			int sbs = 0;
			int subtitle = 0;
			String bps = "";
			String audioUrl, videoUrl2, audioUrl2 = "";

			// Media type 0 treats mediaUrl as the video address and gets the audio one by
			// replacing every "video" with "audio", so .../video/a.mp4 gives .../audio/a.mp4;
			// other types do the reverse.
			if (currentCware.getMediaType() == 0) {
				audioUrl = videoUrl.replace("video", "audio");
				videoUrl2 = videoUrl;
			} else {
				audioUrl = videoUrl;
				videoUrl2 = videoUrl.replace("audio", "video");
			}
			if (StringUtil.isNotEmpty(videoUrl2)) {

				try {
					// If encryption throws, the empty strings set above are stored in the video
					// record instead.
					encAudioUrl = CryptoUtil.encrypt(AppConstants.ENCRYPT_KEY, audioUrl);
					encVideoUrl = CryptoUtil.encrypt(AppConstants.ENCRYPT_KEY, videoUrl2);
				} catch (Exception e) {
					e.printStackTrace();
				}

				videoDao.insertVideo(currentCware.getCwId(), StringUtil.toInt(currentCware.getVideoId()),
						currentCware.getTitle(), sbs, encAudioUrl, encVideoUrl, lectureIds, subtitle, 0,
						currentCware.getChapterId(), currentCware.getCourseId(), audioUrl2, bps, "");
			}
		}
	}

	/**
	 * 确保拥有当前导包课件的记录，如果没有则请求
	 */
	final void ensureCwareRecord() {
		// Requests course details only when no cware record exists for the current cwId.
		boolean has = videoDao.hasCwareRecord(currentCware.getCwId());
		if (!has) {
			requestCourseInfo();
		}
	}

	/**
	 * 将当前正在导入的数据包标记为错误
	 */
	private void markCurrentError(int code) {
		currentTask.setStatus(code);
		refreshList();
		importNext();
	}

	final void refreshList() {
		// Reuses the adapter already on the ListView. The first call creates it over taskList, so
		// later additions to taskList only need notifyDataSetChanged.
		adapter = (ImportAdapter) activationList.getAdapter();
		if (adapter == null) {
			adapter = new ImportAdapter(context, taskList);
			activationList.setAdapter(adapter);
		} else {

			adapter.notifyDataSetChanged();
		}
	}

	AlertDialog quitDialog;

	final void confirmQuit() {
		if (context != null) {
			// Built once and reused on later back presses.
			if (quitDialog == null) {
				quitDialog = new AlertDialog.Builder(this).create();
				quitDialog.setTitle("导入文件提示");
				quitDialog.setMessage(getString(R.string.import_quit_affirm));
				quitDialog.setButton(getString(R.string.ok), quitOkListener);
				quitDialog.setButton2(getString(R.string.cancel), quitCancelListener);
			}
			quitDialog.show();
		}
	}

	/** 导包完成 */
	private void showResultDialog() {
		if (context != null) {
			AlertDialog mResultDialog = null;
			if (mResultDialog == null) {
				mResultDialog = new AlertDialog.Builder(this).create();
				// Failures are counted as zipCount minus successCount, so packages skipped for
				// lack of space count too; with 5 packages and 3 successes the title shows 3 and
				// 2.
				mResultDialog.setTitle(String.format(getString(R.string.import_result), successCount, zipCount
						- successCount));
				mResultDialog.setButton("确定", new ResultOkListener(this));
			}
			mResultDialog.show();
		}
	}

	int successCount = 0;
	private DialogInterface.OnClickListener quitOkListener = new QuitOkListener(this);
	private DialogInterface.OnClickListener quitCancelListener = new QuitCancelListener(this);

	@Override
	public void onBackPressed() {
		if (importing) {
			confirmQuit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels both request groups: tag for the course and file requests, tag + "1" for the
		// package info request.
		BaseApplication.getInstance().cancelRequests(tag);
		BaseApplication.getInstance().cancelRequests(tag + "1");
	}
}
