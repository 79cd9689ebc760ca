/*
 * Imports course zip packages found in a per-user folder on external storage, one file at a time,
 * and shows each file as a row in a list. onCreate calls loadZipFiles, which collects the .zip
 * names and starts importNextZip. Each step advances currentIndex, checks the file, parses it, and
 * then either submits the parsed course list over the network or records a status through
 * setCurrentProgress, which calls importNextZip again for the next file. Listener and handler
 * classes in the same package call back through the package-level and static methods and share
 * currentItem, currentCware, cwareId and successCount with this activity. When the index passes
 * zipCount, a result dialog is shown, and setting cancelled stops the chain.
 */
package com.obdera.chinalawedu.phone.course.activate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.widget.MessageToast;
import com.obdera.chinalawedu.phone.course.db.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.db.CourseQuery;
import com.obdera.chinalawedu.phone.course.request.CwareDetailRequest;
import com.obdera.classroom.cwarepackage.core.CwareImportItem;
import com.obdera.classroom.cwarepackage.core.CwareInfo;
import com.obdera.classroom.cwarepackage.core.CwareParser;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DeviceUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivationActivity extends BaseActivity {

	private TextView leftBar;

	/**
	 * 一个导入包中包含多个导入项
	 **/
	private List<CwareImportItem> importItems;
	private ImportListAdapter adapter;
	private ListView listView;

	/** 课程id **/
	String cwareId;
	/** 课程下载地址 **/
	String downloadPath;
	/** 课程导入地址 **/
	String currentFilePath;
	/** 导入的包路径 **/
	private String importPath;

	/** 导入的zip包的数目 **/
	private int zipCount;
	private List<String> zipNames;

	/** 当前正在导入的文件索引 **/
	private int currentIndex = -1;

	int successCount = 0;

	CwareInfo currentCware;
	AlertDialog dialog;

	CwareImportItem currentItem;
	private ProgressBar progressBar;

	// 标记当前是否正处于导入中
	boolean importing;
	// 标记当前导入操作是否已经取消
	boolean cancelled = false;

	Runnable pendingTask = new ImportRunnable(this);

	// 供同包的监听器调用私有方法
	static void updateProgress(ActivationActivity activity, int progress) {
		activity.setCurrentProgress(progress);
	}

	static void removeImportFolder(ActivationActivity activity, String path) {
		activity.deleteImportFolder(path);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadZipFiles();
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activation_layout);

	}

	@Override
	protected void initData() {
		importItems = new ArrayList<CwareImportItem>();
		zipNames = new ArrayList<String>();
		// When no SD card is present, finish() does not return early, so importPath and
		// downloadPath are still computed below.
		String rootPath = "";
		if (StorageUtil.isSdCardAvailable()) {
			String zipDir = properties.getProperty("zippath");
			rootPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + zipDir;
		} else {
			ToastUtil.showMessage(context, R.string.global_please_insert_sdcard);
			finish();
		}
		importPath = AccountManager.getInstance().getUserPath(rootPath);
		downloadPath = DownloadPathHelper.getDownloadPath();
	}

	@Override
	protected void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.activatingProgressBar);
		listView = (ListView) findViewById(R.id.activationList);
		leftBar = (TextView) findViewById(R.id.bar_left);
		findViewById(R.id.bar_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.bar_title)).setText("导入");
	}

	@Override
	protected void setListeners() {
		leftBar.setOnClickListener(new ImportBackClickListener(this));

	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void initHandler() {
		handler = new ImportHandler(this);

	}

	/**
	 * 加载Zip导入文件
	 */
	private void loadZipFiles() {
		// If the folder does not exist, the method does nothing and no message is shown.
		if (FileUtil.exists(importPath)) {
			File[] files = new File(importPath).listFiles(FileUtil.extensionFilter(".zip"));
			// listFiles returns null when the path is not a directory or cannot be read, and that
			// case gets the same warning as an empty folder.
			if (files != null && files.length > 0) {
				zipNames.clear();
				for (File file : files) {
					zipNames.add(file.getName());
				}
				zipCount = zipNames.size();
				if (zipCount > 0) {
					importNextZip();
				} else {
					MessageToast.show(
							this,
							MessageToast.MessageLevel.WARNING,
							String.format(getString(R.string.import_sd_no_zip),
									importPath));
				}
			} else {
				MessageToast.show(
						this,
						MessageToast.MessageLevel.WARNING,
						String.format(getString(R.string.import_sd_no_zip),
								importPath));
			}
		}
	}

	/**
	 * 导入下一个课程包
	 */
	final void importNextZip() {
		if (cancelled) {
			return;
		}

		// currentIndex starts at -1, so the first call handles index 0. With 3 zips, the calls
		// handle 0, 1 and 2, and the fourth call reaches 3 >= 3 and finishes.
		currentIndex++;
		// 所有导入完成
		if (currentIndex >= zipCount) {
			importing = false;
			refreshAdapter();
			progressBar.setVisibility(View.INVISIBLE);
			// 显示导入提示信息
			showImportResult();
		} else {
			currentItem = new CwareImportItem();
			String zipPath = zipNames.get(currentIndex);
			currentItem.setName(zipPath);
			// The row first shows the zip file name; it is replaced by the parsed course name
			// further down.
			currentFilePath = importPath + File.separator + zipPath;
			// 将当前正在导入的条目加入adapter列表中，并刷新列表
			importItems.add(currentItem);
			refreshAdapter();
			// 检查当前导入文件是否满足导入条件
			boolean importable = checkImportFile();
			if (!importable) {
				// A file that fails the checks gets status 10, and the next zip starts right away
				// through a direct recursive call.
				currentItem.setStatus(10);
				refreshAdapter();
				importNextZip();
			} else {
				importing = true;

				List<CwareInfo> cwareList = CwareParser
						.parse(currentFilePath);
				// 解析课程压缩包中的课程信息文件并获取课程信息
				if (cwareList.size() > 0) {
					// Only the first parsed entry supplies the row title, as its cware name
					// followed by its video name.
					currentItem.setName(cwareList.get(0).getCwareName()
							+ cwareList.get(0).getVideoName());
					refreshAdapter();
					boolean isNetWorkAvailable = NetUtil
							.isNetworkAvailable(ActivationActivity.this);

					if (isNetWorkAvailable) {
						// 批量提交课程信息
						submitCwareList(cwareList);
					} else {
						// Without a network the file is marked with status 6 and skipped. A parse
						// that yields no entries is marked with status 8.
						setCurrentProgress(6);
					}
				} else {
					setCurrentProgress(8);
				}
			}
		}
	}

	/**
	 * 批量提交课程信息
	 * 
	 * @param cwareList
	 *            课程信息列表
	 */
	private void submitCwareList(List<CwareInfo> cwareList) {

		Map<String, String> paramMap = CwareSubmitRequest
				.buildParams(cwareList, AppConfig.getUid());
		CwareSubmitRequest request = new CwareSubmitRequest(
				paramMap, new SubmitSuccessListener(this),
				new SubmitErrorListener(this, cwareList));
		// The submit request is queued under tag + "1", apart from the detail request's tag, so
		// release() cancels both groups.
		BaseApplication.getInstance().addRequest(request, tag + "1");
	}

	/**
	 * 从课程列表中选中当前课程
	 * 
	 * @return 是否找到该课程
	 */
	final boolean selectCware(List<CwareInfo> cwareList, String cwareId) {
		// The first entry whose cwId equals the given id wins. It becomes currentCware, which
		// deleteImportFolder, reportVideoImport and requestDetailIfNeeded all read afterwards.
		for (CwareInfo cw : cwareList) {
			if (cwareId.equals(cw.getCwId())) {
				this.cwareId = cw.getCwId();
				currentCware = cw;
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取课程详细信息
	 */
	private void requestCwareDetail() {
		// The request is built from the cwareId field, so selectCware must have succeeded first.
		CwareDetailRequest cdRequest = new CwareDetailRequest(
				cwareId,
				new CwareDetailSuccessListener(this),
				new CwareDetailErrorListener(this));
		BaseApplication.getInstance().addRequest(cdRequest, tag);
	}

	/**
	 * 检查导入zip包可用性
	 * 
	 * @return 是否可以导入
	 */
	private boolean checkImportFile() {
		boolean result = false;
		// zip导入路径合法性验证
		if (!StringUtil.isNotEmpty(currentFilePath)) {
			MessageToast.show(this, MessageToast.MessageLevel.WARNING, "导入路径错误");
			Logger.warn(tag, "导入路径为空");
			return result;
		}
		// 导入zip文件可用性验证
		final File src = new File(currentFilePath);
		if (!src.exists()) {
			MessageToast.show(this, MessageToast.MessageLevel.WARNING,
					currentFilePath + "不存在");
			Logger.warn(tag, currentFilePath + "导入路径不存在");
			return result;
		}
		// 默认下载路径所在SD卡存储空间可用性验证
		long sourceFilefileSize = src.length() / 1024 / 1024;

		long destFreeSpace = StorageUtil.getFreeSpaceMb(downloadPath);
		if (destFreeSpace <= sourceFilefileSize) {
			MessageToast.show(this, MessageToast.MessageLevel.WARNING,
					"默认下载路径所在SD卡存储空间不足");
			Logger.warn(tag, downloadPath + "存储空间不足");
			return result;
		}
		result = true;
		return result;
	}

	/**
	 * 删除导入项
	 * 
	 * @param title
	 *            zip包解压路径
	 */
	private void deleteImportFolder(String title) {
		File imporFolder = new File(title);
		deleteFolder(imporFolder);
		// Also removes the download record for currentCware, so currentCware must be set before
		// this runs.
		CourseDownloadDao.deleteDownload(currentCware.getCwareId(),
				currentCware.getVideoId());
	}

	public void deleteFolder(File file) {
		// The item is renamed by appending the current millisecond time and then removed under the
		// new name. The result of renameTo is not checked, and only directories are emptied and
		// deleted. Subdirectories are handled recursively in the same way.
		String uuid = String.valueOf(System.currentTimeMillis());
		File newName = new File(file.getAbsolutePath() + uuid);
		file.renameTo(newName);

		if (newName.isDirectory()) {
			String[] childFilePaths = newName.list();
			for (int i = 0; i < childFilePaths.length; i++) {
				File childFile = new File(newName, childFilePaths[i]);
				if (childFile.isDirectory()) {
					deleteFolder(childFile);
					continue;
				}
				if (!childFile.delete()) {
					Logger.info(tag,
							"deleteSDCardFolder-DELETE FAIL");
				}
			}
			newName.delete();
		}
	}

	/**
	 * 保存导入的视频或音频信息。
	 */
	final void reportVideoImport(String title) {
		final File videoFile = new File(title
				+ File.separator + "videofile" + ".mp4");

		// File.length() returns 0 when videofile.mp4 is missing. That 0 is saved as both size
		// values.
		final int fileSize = (int) videoFile.length();

		CourseDownloadDao
				.saveDownload(
						currentCware.getCwareId(),
						StringUtil.normalize(currentCware.getVideoId()),
						currentCware.getMediaType(), AppConfig
								.getUid(), 1, title,
						fileSize, fileSize);
		final boolean exist = CourseQuery
				.isVideoExist(StringUtil.normalize(currentCware
						.getVideoId()), currentCware.getCwareId());
		if (!exist) {
			String audioUrl = currentCware.getUrl();
			String videoUrl;
			// Media type 0 means the stored URL is the video URL, and the audio URL is made by
			// replacing every "video" with "audio". For example, ".../video/a" gives
			// ".../audio/a". Any other type derives the video URL the other way round.
			if (currentCware.getMediaType() == 0) {
				videoUrl = audioUrl;
				audioUrl = audioUrl.replace("video", "audio");
			} else {
				videoUrl = audioUrl.replace("audio", "video");
			}

			String newVideoPath = "";
			String newAudioPath = "";
			if (StringUtil.isNotEmpty(audioUrl)) {
				// The device id is the key for encrypting both URLs. If it is empty or encryption
				// throws, both paths stay empty and the video row is still saved.
				String videoDir = DeviceUtil
						.getDeviceId(context);
				if (StringUtil.isNotEmpty(videoDir)) {
					try {
						newVideoPath = CryptoUtil.encrypt(videoDir,
								videoUrl);
						newAudioPath = CryptoUtil.encrypt(videoDir,
								audioUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				CourseQuery
						.saveVideo(currentCware.getCwareId(),
								StringUtil.normalize(currentCware
										.getVideoId()),
								currentCware.getVideoName(), 0,
								newVideoPath, newAudioPath, "", 0, 0,
								currentCware.getChapterId(), currentCware.getChapterName(), "", "",
								"", "");

			}
		}
	}

	/**
	 * 课程不存在时获取课程详细信息
	 */
	final void requestDetailIfNeeded() {
		// The detail request is sent only when the course is not yet in the local database.
		final boolean exist = CourseQuery
				.isCwareExist(currentCware.getCwareId());
		if (!exist) {
			requestCwareDetail();
		}
	}

	private void setCurrentProgress(int progress) {
		// Sets the row status, redraws the list and moves on to the next zip, in that order.
		currentItem.setStatus(progress);
		refreshAdapter();
		importNextZip();
	}

	/**
	 * 刷新列表
	 */
	final void refreshAdapter() {
		// The adapter is created on the first call and only notified after that, so importItems
		// must be the same list object throughout.
		adapter = (ImportListAdapter) listView.getAdapter();
		if (adapter == null) {
			adapter = new ImportListAdapter(context, importItems);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	final void showQuitDialog() {
		if (context != null) {
			// The quit dialog is built once and reused on later back presses.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("导入文件提示");
				dialog.setMessage(getString(R.string.import_quit_affirm));
				dialog.setButton(getString(R.string.ok), quitListener);
				dialog.setButton2(getString(R.string.cancel), cancelListener);
			}
			dialog.show();
		}

	}

	private void showImportResult() {
		if (context != null) {
			AlertDialog dialog = null;
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this).create();
				// The title is filled with successes and the remainder. For example, 5 zips with
				// successCount 3 shows 3 and 2.
				dialog.setTitle(String.format(
						getString(R.string.import_result), successCount,
						zipCount - successCount));
				dialog.setButton("确定", new ResultConfirmListener(this));
			}
			dialog.show();
		}

	}

	@Override
	public void onBackPressed() {
		// While a zip is being processed, back asks for confirmation instead of leaving.
		if (importing) {
			showQuitDialog();
		} else {
			super.onBackPressed();
		}
	}

	private DialogInterface.OnClickListener quitListener = new QuitConfirmListener(
			this);
	private DialogInterface.OnClickListener cancelListener = new ImportQuitListener(
			this);

	@Override
	protected void release() {
		// Cancels both the detail requests (tag) and the submit requests (tag + "1").
		BaseApplication.getInstance().cancelRequests(tag);
		BaseApplication.getInstance().cancelRequests(tag + "1");

	}
}
