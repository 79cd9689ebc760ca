/*
 * Shows the course downloads that are still in progress as an expandable list of groups, reloading
 * them from CourseDownloadDao on every resume and updating them from local
 * "com.obdera.frame.downloadUpdate" broadcasts that carry a "cmd" code. From the title bar and a
 * dropdown popup the user can start all, pause all, or enter an edit mode in which items are
 * selected and deleted. Batch start, pause and delete each run on a helper object started with
 * start() behind a non-cancelable progress dialog, and the batchStarting and deleting flags block
 * repeats of start and delete. A Downloader built with DownloadListener writes progress, size and
 * completion into the download table and post-processes finished files: zips are unzipped and
 * other files are encrypted. The receiver finds items by cware id and video id and leaves their
 * position in groupIndex and childIndex, which its delete case then reads.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.app.ui.SplashActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.course.adapter.DownloadGroupAdapter;
import com.obdera.chinalawedu.phone.course.bean.DownloadGroup;
import com.obdera.chinalawedu.phone.course.bean.DownloadItem;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.task.DownloadProgressTask;
import com.obdera.chinalawedu.phone.course.task.ZipExtractTask;
import com.obdera.classroom.cwarepackage.Cware;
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
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 正在下载界面
 */
public class DownloadingActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void initContentView() {
		setContentView(R.layout.downloading_layout);

	}

	@Override
	protected void initData() {
		// registerDownloadReceiver and onPause both use broadcastManager, so it must be set before
		// onResume runs.
		broadcastManager = LocalBroadcastManager.getInstance(context);
		// 下载线程数
		int threadCount = 2;
		if (DownloadSettings.isMultiThread()) {
			threadCount = 4;
		}
		// This instance is handed to each adapter built in refreshGroupList and used by
		// startDownloadItem; DownloadReceiver replaces it with DownloaderFactory.get() on every
		// broadcast it receives.
		downloadManager = new Downloader(context, threadCount,
				SplashActivity.class,new DownloadListener());
	}

	@Override
	protected void findViews() {
		// 标题修改
		titleText = (TextView) findViewById(R.id.bar_title);
		leftText = (TextView) findViewById(R.id.bar_left);
		rightText = (TextView) findViewById(R.id.bar_right);
		// 左中右区域的点击范围
		ViewUtil.expandTouchArea(leftText, 80, 80, 80, 80);
		// 将右侧按钮放入新的布局中,垂直居中并靠右
		RelativeLayout parent = (RelativeLayout) rightText.getParent();
		parent.removeView(rightText);
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.setLayoutParams(params);
		layout.addView(rightText);
		parent.addView(layout);
		ViewUtil.expandTouchArea(rightText, 80, 80, 80, 80);

		downloadList = (ExpandableListView) findViewById(R.id.downloading_list);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteLayout);
		allButton = (Button) findViewById(R.id.all_button);
		allText = (TextView) findViewById(R.id.all_text);
		deleteButton = (Button) findViewById(R.id.delete_button);
		// With its text cleared, the right button shows only the icon; refreshGroupList and the
		// exit from edit mode restore this same state.
		rightText.setText("");
		rightText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.titlebar_right_button, 0, 0, 0);
		titleText.setText("正在下载");
	}

	@Override
	protected void setListeners() {
		deleteButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		// The three list listeners are field objects built with this activity when the instance is
		// created.
		downloadList.setOnGroupClickListener(groupClickListener);
		downloadList.setOnChildClickListener(childClickListener);
		downloadList.setOnScrollListener(scrollListener);
		rightText.setOnClickListener(this);
		leftText.setOnClickListener(this);
	}

	@Override
	protected void initHandler() {
		handler = new DownloadingHandler(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading and then rebuilding the adapter on each resume picks up changes made elsewhere
		// and resets totalCount.
		loadDownloadGroups();
		refreshGroupList();

		// The receiver is registered here and unregistered in onPause, so broadcasts are only
		// handled while the screen is in the foreground; the receiver and its filter are created
		// once and reused.
		registerDownloadReceiver();
	}

	private void registerDownloadReceiver() {
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		broadcastManager.registerReceiver(downloadReceiver, receiverFilter);
	}

	@Override
	protected void onPause() {
		broadcastManager.unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	/**
	 * 根据下载完成条目数量，如为空，提示
	 */
	@SuppressWarnings("unchecked")
	final void refreshGroupList() {
		// The adapter is rebuilt on each refresh with the current editMode, so edit mode survives
		// a refresh, and the first group always opens expanded.
		if (downloadGroups != null && downloadGroups.size() > 0) {
			downloadList.setVisibility(View.VISIBLE);
			adapter = new DownloadGroupAdapter(context, downloadGroups,downloadManager,
					editMode);
			downloadList.setAdapter(adapter);
			downloadList.expandGroup(0);
			adapter.setCheckListener(new CheckChangeListener(this));
		} else {
			// With no groups, the list and delete bar are hidden and the right button goes back to
			// its icon, so the screen cannot stay in the edit layout with nothing to edit.
			downloadList.setVisibility(View.INVISIBLE);
			deleteLayout.setVisibility(View.GONE);
			rightText.setText("");
			rightText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.titlebar_right_button, 0, 0, 0);
			ToastUtil.showMessage(context, "您还没有正在下载的数据");
		}
	}

	/**
	 * 加载下载列表数据
	 */
	final void loadDownloadGroups() {
		// The second lookup key comes from PhoneUtil.getDeviceId, while the first is
		// AppConfig.getUid().
		String userID = PhoneUtil.getDeviceId(context);
		downloadGroups = CourseDownloadDao.getDownloadingGroups(AppConfig
				.getUid(), userID);
		// 计算总共多少条数据
		totalCount = 0;
		// The DAO result is iterated with no null check, so it must return a list, possibly empty.
		// totalCount sums the items of all groups; groups holding 3 and 2 items give 5, which
		// updateSelectionState compares against.
		Iterator<DownloadGroup> iterator = downloadGroups.iterator();
		while (iterator.hasNext()) {
			ArrayList<DownloadItem> itemList = iterator.next().getItems();
			totalCount += itemList.size();
		}
	}

	/**
	 * 监听点击事件的处理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The start, stop and edit buttons live in the settings popup, which is closed after each
		// of those actions.
		switch (v.getId()) {
		// 全选
		case R.id.all_button:
			toggleSelectAll();
			break;
		// 删除
		case R.id.delete_button:
			deleteSelectedDownloads();
			break;
		// 全部开始
		case R.id.start_download_all_button:
			startAllDownloads();
			dismissSettingPopup();
			break;
		// 全部暂停
		case R.id.stop_download_all_button:
			pauseAllDownloads();
			dismissSettingPopup();
			break;
		// 编辑
		case R.id.delete_edit_button:
			enterEditMode();
			dismissSettingPopup();
			break;
		// 返回
		case R.id.bar_left:
			finish();
			overridePendingTransition(R.anim.major_anim,
					R.anim.activity_left_out);
			break;
		// 设置 --->>> 编辑/取消
		case R.id.bar_right:
			// Leaving edit mode hides the delete bar and restores the icon; edit mode is only
			// entered from the popup through enterEditMode.
			if (editMode) {
				editMode = false;
				adapter.setEditMode(false);
				deleteLayout.setVisibility(View.GONE);
				rightText.setText("");
				rightText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.titlebar_right_button, 0, 0, 0);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else {
				// Outside edit mode the right button opens the popup only when there are groups,
				// and a second press closes it through showSettingPopup.
				if (downloadGroups != null && downloadGroups.size() > 0)
					showSettingPopup();
				else
					ToastUtil.showMessage(context, "您还没有正在下载的数据");
			}
			break;
		}
	}

	/**
	 * 弹出设置PopupWindow
	 */
	private void showSettingPopup() {
		// settingPopup is null exactly when no popup is open, because dismissSettingPopup clears
		// it. A fresh popup is inflated for each showing, and it is built non-focusable.
		if (settingPopup == null) {
			LinearLayout v = (LinearLayout) LayoutInflater.from(
					DownloadingActivity.this).inflate(
					R.layout.downloading_setting_dialog, null);
			Button startDownloadAllButton = (Button) v
					.findViewById(R.id.start_download_all_button);
			Button stopDownloadAllButton = (Button) v
					.findViewById(R.id.stop_download_all_button);
			Button deleteEditButton = (Button) v
					.findViewById(R.id.delete_edit_button);
			startDownloadAllButton.setOnClickListener(this);
			stopDownloadAllButton.setOnClickListener(this);
			deleteEditButton.setOnClickListener(this);

			settingPopup = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			v.setVisibility(View.VISIBLE);
			settingPopup.setContentView(v);

			settingPopup.showAsDropDown(rightText);
		} else {
			dismissSettingPopup();
		}
	}

	// 触摸其他区域，隐藏窗口
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes close the popup before the default handling runs.
		dismissSettingPopup();
		return super.onTouchEvent(event);
	}

	/**
	 * 设置弹窗隐藏
	 */
	final void dismissSettingPopup() {
		// Clearing the reference lets the next showSettingPopup call build a new popup.
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
			settingPopup = null;
		}
	}

	/**
	 * 仅wifi下载时的提示
	 */
	final void showWifiOnlyDialog() {
		// Shows a single-button notice. The dialog is shown before its views are fetched and
		// filled.
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.show();
		ConfirmDialog.DialogViews views = dialog.getViews();
		String msg = "请确认" + "\n"
				+ "为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
		SpannableString span = new SpannableString(msg);
		// "请确认" has length 3, so the 18dp span covers [0,3), the newline at index 3 has no span,
		// and the 12dp span covers [4, msg.length()).
		span.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(12, true),
				"请确认".length() + 1, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		views.messageText.setText(span);
		views.confirmButton.setText("知道了");
		views.cancelButton.setVisibility(View.GONE);
		((LinearLayout) views.getChildAt(2))
				.removeViewAt(1);
		// Nothing is started here; the user has to change the download setting and try again.
		Logger.info(tag,
				"checkAvalilableDownloadPath中网络设置不对");
	}

	/**
	 * 开始全部下载
	 */
	private void startAllDownloads() {
		// Re-entry is ignored while a batch start is in progress, and so is a call made before any
		// groups are loaded.
		if (this.batchStarting || downloadGroups == null)
			return;
		// There are three outcomes. On wifi, all downloads start at once. Without wifi and with
		// wifi-only set, only the notice is shown. Without wifi and with mobile data allowed,
		// downloads start only after the user confirms.
		if (!NetUtil.isWifiConnected(context)) {// WIFI环境不可用,但可以使用流量下载,提示一下
			if (DownloadSettings.isWifiOnly()) {// 仅wifi环境下，再次提示
				showWifiOnlyDialog();
			} else {
				final ConfirmDialog dialog = new ConfirmDialog(context);
				dialog.show();
				ConfirmDialog.DialogViews views = dialog.getViews();
				String msg = "请确认" + "\n"
						+

						"您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
				SpannableString span = new SpannableString(msg);
				span.setSpan(new AbsoluteSizeSpan(18, true), 0,
						"请确认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(12, true),
						"请确认".length() + 1, msg.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				views.messageText.setText(span);
				views.cancelButton.setText("取消");
				views.confirmButton.setText("继续用流量下载");

				views.cancelButton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// 继续使用流量下载
				views.confirmButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						startAllDownloadInBackground();

					}
				});

			}
		} else {
			startAllDownloadInBackground();
		}

	}

	final void startAllDownloadInBackground() {

		// When no download path is available the call does nothing and shows no message.
		String path = DownloadPathHelper
				.getDownloadPath(context);
		if (StringUtil.isNotNull(path)) {
			// batchStarting is set before the thread starts, so a second tap arriving while the
			// dialog comes up is already refused.
			batchStarting = true;
			final ProgressDialog waitDialog = DialogUtil.createProgressDialog(context,
					"全部开始下载处理中...");
			waitDialog.setCancelable(false);
			waitDialog.show();
			// The thread gets this activity, the path and the dialog; because the dialog cannot be
			// cancelled, only that thread's work can close it.
			new StartAllDownloadThread(this, path, waitDialog).start();

		}
	}

	/**
	 * 开始下载操作
	 * 
	 * @param ware
	 * @param path
	 *            保存文件夹路径
	 * @param userID
	 *            用户id
	 */
	final void startDownloadItem(final Cware ware,
			final String path, final String userID) {
		// The URL is built from the ware, its media type and the configured download domain, and
		// an empty result means the file cannot be downloaded yet.
		String downloadUrl = DownloadUrlBuilder
				.getDownloadUrl(ware, ware.getMediaType(),
						AppConfig.getDownloadDomain());
		if (StringUtil.isEmpty(downloadUrl)) {
			ToastUtil.showMessage(context, "您要下载的文件正在制作中，暂不提供下载！");
			Logger.info(tag, "启动继续下载时downloadUrl=" + downloadUrl);
		} else {
			// Any URL containing ".zip" gets a ".zip" save name, so a file name "abc" is saved as
			// "abc.zip". The zip flag is set only when unzipping is enabled. onFileDownloaded
			// later tells the two kinds apart by this suffix.
			if (downloadUrl.contains(".zip")) {
				if (DownloadSettings.isUnzipEnabled()) {
					ware.setZip(true);
				}
				ware.setSaveName(ware.getFileName() + ".zip");
			} else {
				ware.setSaveName(ware.getFileName());
			}

			// Before queuing, the ware is stamped with the user's encryption key, the app version
			// and the current time.
			ware.setEncryptKey(DownloadServiceUtil.getEncryptKey(userID));
			ware.setAppVersion(AppConfig
					.getAppVersion());
			ware.setDownloadTime(DateUtil.getCurrentTime());

			// Space is checked in the parent folder of the current save path: "/a/b/c" gives
			// "/a/b". The save path must therefore contain "/", or substring(0, -1) throws. The
			// threshold 300 is in StorageUtil's units.
			boolean independentPathOk = StorageUtil
					.hasEnoughSpace(
							ware.getSavePath().substring(0,
									ware.getSavePath().lastIndexOf("/")), 300);
			if (!independentPathOk) {
				// When space is short, the file moves to path/cwareId/md5(videoId), and this path
				// is also written to the database so later loads use the same location.
				String localSavePath = path + File.separator
						+ ware.getCwareId() + File.separator
						+ StringUtil.md5(ware.getVideoId());// 设置文件保存地址
				// 将保存路径同步到数据库
				CourseDownloadDao.updateSavePath(ware.getCwareId(),
						ware.getVideoId(), AppConfig.getUid(), localSavePath);
				ware.setSavePath(localSavePath);
			}
			// 设置下载地址
			ware.setDownloadUrl(downloadUrl);
			// The URL is set only after the save path is final, and then the ware is queued on the
			// downloader.
			downloadManager.start(ware);
		}
	}

	/**
	 * 全部暂停
	 */
	private void pauseAllDownloads() {
		// Unlike start and delete, pause has no in-progress flag; the non-cancelable dialog is the
		// only block against repeated taps.
		if (downloadGroups != null) {
			final ProgressDialog waitDialog = DialogUtil.createProgressDialog(context, "全部暂停处理中...");
			waitDialog.setCancelable(false);
			waitDialog.show();
			new PauseAllDownloadThread(this, waitDialog).start();
		}
	}

	/**
	 * 进入编辑模式
	 */
	private void enterEditMode() {
		// Edit mode can only begin once a non-empty refresh has built an adapter. The right button
		// then shows the text "取消" and no icon.
		if (adapter != null) {
			editMode = true;
			adapter.setEditMode(true);
			deleteLayout.setVisibility(View.VISIBLE);
			rightText.setText("取消");
			rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 全选/全不选
	 */
	@SuppressWarnings("unchecked")
	private void toggleSelectAll() {
		// The toggle sets every item and every group to one selection state. updateSelectionState
		// then recomputes the count and the checkbox from the items themselves.
		if (allSelected) {// 已全选，取消全选
			allSelected = false;
			Iterator<DownloadGroup> iterator = downloadGroups
					.iterator();
			while (iterator.hasNext()) {
				DownloadGroup group = iterator.next();
				ArrayList<DownloadItem> itemList = group.getItems();
				Iterator<DownloadItem> iterator1 = itemList
						.iterator();
				while (iterator1.hasNext()) {
					DownloadItem item = iterator1.next();
					item.setSelected(false);
				}
				group.setSelected(false);
			}
			allButton.setBackgroundResource(R.drawable.checkbox_unselected);
		} else {
			allSelected = true;
			Iterator<DownloadGroup> iterator = downloadGroups
					.iterator();
			while (iterator.hasNext()) {
				DownloadGroup group = iterator.next();
				ArrayList<DownloadItem> itemList = group.getItems();
				Iterator<DownloadItem> iterator1 = itemList
						.iterator();
				while (iterator1.hasNext()) {
					DownloadItem item = iterator1.next();
					item.setSelected(true);
				}
				group.setSelected(true);
			}
			allButton.setBackgroundResource(R.drawable.checkbox_selected);
		}
		updateSelectionState();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 选择条目变化时，改变删除按钮的文字和数字
	 */
	@SuppressWarnings("unchecked")
	final void updateSelectionState() {
		// 数目计算
		this.selectedCount = 0;
		Iterator<DownloadGroup> iterator = downloadGroups
				.iterator();
		while (iterator.hasNext()) {
			DownloadGroup group = iterator.next();
			ArrayList<DownloadItem> itemList = group.getItems();
			Iterator<DownloadItem> iterator1 = itemList
					.iterator();
			while (iterator1.hasNext()) {
				DownloadItem item = iterator1.next();
				if (item.isSelected()) {
					selectedCount++;
				}
			}
		}
		// 删除按钮更新
		if (selectedCount > 0) {
			// With 3 items selected, for example, the label reads "删除 ( 3 )".
			deleteButton.setText("删除" + " ( " + selectedCount + " )");
		} else {
			deleteButton.setText("删除");
		}
		// 全选按钮更新
		if (selectedCount == this.totalCount) {
			this.allSelected = true;
			allButton.setBackgroundResource(R.drawable.checkbox_selected);
		} else {
			this.allSelected = false;
			allButton.setBackgroundResource(R.drawable.checkbox_unselected);
		}
	}

	/**
	 * 删除下载
	 */
	private void deleteSelectedDownloads() {
		// The deleting flag blocks a second batch while one runs, and nothing happens with no
		// selection.
		if (this.deleting || this.selectedCount == 0 || this.downloadGroups == null)
			return;
		this.deleting = true;
		final ProgressDialog waitDialog = DialogUtil.createProgressDialog(context, "批量删除处理中...");
		waitDialog.setCancelable(false);
		waitDialog.show();
		// The thread receives the activity, for the selection and the groups, and the dialog it
		// must close.
		new DeleteDownloadThread(this, waitDialog).start();
	}

	/**
	 * 下载管理类,下载监听
	 */
	private class DownloadListener implements
			DownloadCallback {

		/**
		 * Every callback writes straight into the download table row matched by cwareID and _id;
		 * onProgress stores the bytes downloaded so far.
		 */
		@Override
		public void onProgress(
				DownloadTask index, int downloadSize) {
			Object[] args = {downloadSize, index.getCwareId(),
					index.getId()};
			DatabaseHelper.getInstance().execSQL(
					"update download set downloadsize = ? where cwareID = ? and _id = ?",
					args);
		}

		@Override
		public void onSize(
				DownloadTask index, int size) {
			// Stores the total size reported for the file.
			Object[] args = {size, index.getCwareId(),
					index.getId()};
			DatabaseHelper.getInstance().execSQL(
					"update download set size = ? where cwareID = ? and _id = ?",
					args);
		}

		@Override
		public void onComplete(
				DownloadTask index) {
			// Completion copies size into downloadsize, which shows the row as full, and sets
			// isdownload to 1.
			Object[] args = {index.getCwareId(),
					index.getId()};
			DatabaseHelper.getInstance()
					.execSQL(
							"update download set downloadsize = size,isdownload = 1 where cwareID = ? and _id = ?",
							args);
		}

		// 处理失败时返回true
		@Override
		public boolean onFileDownloaded(File downloadFile,
				DownloadTask index) {
			// Returns true on failure. For zip files, any unzip result other than 1 counts as a
			// failure. For other files, a failed encryption or any exception while encrypting,
			// deleting or renaming counts as one.
			boolean failed = false;
			// Zip detection uses the file name, which matches the ".zip" save name set in
			// startDownloadItem. The unzip target folder comes from the DAO, and only a result of
			// 1 counts as success.
			if (downloadFile.getName().contains(".zip")) {
				Logger.info(tag, "下载完成，下载的是zip需要解压");
				String filePath = downloadFile.getAbsolutePath();
				String assetsRelativeFilePath = CourseDownloadDao
						.getUnzipDir(index.getCwareId());
				int result = CwareSettings.unzip(getApplicationContext(),
						filePath, assetsRelativeFilePath,
						KeyUtil.getKey(getApplicationContext()));
				if (result != 1) {
					failed = true;
				}
			} else {
				Logger.info(tag, "下载完成，下载的不是zip需要处理");
				String assetsRelativeFilePath = CourseDownloadDao
						.getVideoDir(index.getCwareId());
				// This task object is not kept, so only its constructor has any effect. It
				// receives the video folder, the task and the download's parent folder.
				new ZipExtractTask(getApplicationContext(),
						assetsRelativeFilePath, index, downloadFile
								.getParentFile().getPath());
				File tempFile = new File(downloadFile.getParent(),
						"videofile.dat");
				try {
					FileInputStream input = new FileInputStream(
							downloadFile);
					// The encrypted copy is written as "videofile.dat" beside the download, and
					// the plain file is deleted afterwards; a failed encryption keeps it.
					boolean flag = EncryptUtil.encrypt(input, tempFile,
							KeyUtil.getKey(getApplicationContext()));
					input.close();
					if (flag) {
						FileUtil.delete(downloadFile.getAbsolutePath());
						File mp4File = new File(downloadFile.getParent(),
								downloadFile.getName());
						mp4File.renameTo(new File(downloadFile.getParent(),
								"videofile.mp4"));
					} else {
						failed = true;
					}
				} catch (Exception e) {
					Logger.info(tag, "加密解密失败");
					e.printStackTrace();
					failed = true;
				}
			}
			return failed;
		}

		@Override
		public boolean shouldStop() {
			// Returns true only when wifi is down and the wifi-only setting is on; with mobile
			// data allowed, downloads keep running.
			if (!NetUtil.isWifiConnected(getApplicationContext())
					&& DownloadSettings.isWifiOnly()) {
				return true;
			}
			return false;
		}

		@Override
		public void onUpdate(
				DownloadTask index, int total, int downloadSize,
				final ProgressListener watcher) {
			// The progress task is built with the activity tag, the totals and the watcher, and it
			// is not kept.
			new DownloadProgressTask(getApplicationContext(), tag,
					index, total, downloadSize, watcher);

		}
	}

	// 移除回收
	@Override
	protected void release() {
		// Cancels queued requests tagged with this screen's tag and closes the popup.
		BaseApplication.getInstance().cancelPendingRequests(tag);
		dismissSettingPopup();
	}

	// 注册广播并处理
	public class DownloadReceiver extends BroadcastReceiver {

		/**
		 * One Toast is kept and its text replaced, so repeated low-space errors do not stack up.
		 */
		private Toast toast;

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The cmd codes handled are 5 for progress, 8 for removal, -1 for errors and 0 for
			// network loss; a missing cmd defaults to -1 and is treated as an error.
			int actionCmd = intent.getIntExtra("cmd", -1);
			DownloadIndex downloadIndex = (DownloadIndex) intent
					.getSerializableExtra("downloadIndex");
			// 获取下载管理类
			downloadManager = DownloaderFactory.get();
			// 获取相关的item
			DownloadItem item = null;
			// Every command except 0 needs a matching item. Lookup returns when there is no index,
			// no groups or no match, and it also sets groupIndex and childIndex for case 8.
			if (actionCmd != 0) {
				if (downloadIndex == null || downloadGroups == null
						|| downloadGroups.isEmpty())
					return;

				item = findDownloadItem(downloadIndex);
				if (item == null) {
					return;
				}
			}
			switch (actionCmd) {
			// 数据更新
			case 5:
				// Progress values are copied onto the item only while updateEnabled is true;
				// otherwise the broadcast is dropped.
				if (updateEnabled) {
					int downloadSize = intent.getIntExtra("downloadSize", 0);
					int size = intent.getIntExtra("size", 0);
					int percent = intent.getIntExtra("percent", 0);
					item.setDownloadSize(downloadSize);
					item.setSize(size);
					item.setPercent(percent);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				break;
			// 数据删除
			case 8:
				// Removes the item at the position found by findDownloadItem. If that empties the
				// group, the group is removed as well: a group with one item disappears.
				// totalCount then drops by one so the select-all check stays correct.
				if (groupIndex != -1) {
					downloadGroups.get(groupIndex).getItems()
							.remove(item);
					// 如果同一组下没有数据,那么删除此组
					if (downloadGroups.get(groupIndex).getItems()
							.size() < 1) {
						downloadGroups.remove(groupIndex);
					}
					totalCount--;
					updateSelectionState();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				break;
			// 下载出错
			case -1:
				// errorType is read as a Serializable and cast to Integer. Code 12, a timeout,
				// sets status 3; the other codes, and any unknown code, set status 4.
				int errorType = (Integer) intent
						.getSerializableExtra("errorType");
				switch (errorType) {
				case 13:
					ToastUtil.showMessage(context, "下载失败");
					item.setDownloadStatus(4);
					break;
				case 14:
					ToastUtil.showMessage(context, "下载地址或存储路径为空");
					item.setDownloadStatus(4);
					break;
				case 12:
					ToastUtil.showMessage(context, "下载超时");
					item.setDownloadStatus(3);
					break;
				case 15:
					// The low-space message appears only when an SD card is available, but the
					// item is marked 4 either way.
					if (StorageUtil.isSdCardAvailable()) {
						if (toast == null)
							toast = Toast.makeText(context, "默认下载路径所在SD卡空间不足",
									Toast.LENGTH_SHORT);
						else
							toast.setText("默认下载路径所在SD卡空间不足");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					item.setDownloadStatus(4);
					break;
				case 11:
					ToastUtil.showMessage(context, "下载完成处理异常，请尝试在【下载设置】中开启备用下载通道");
					item.setDownloadStatus(4);
					break;
				default:
					item.setDownloadStatus(4);
					break;
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			// 网络异常，全部暂停
			case 0:
				// The toast appears only when there is no network at all, while the cancel below
				// always runs.
				if (!NetUtil.isNetworkAvailable(context)) {
					ToastUtil.showMessage(context, "网络异常，取消全部下载");
				}
				// 遍历下载列表,取消下载
				cancelUnfinishedDownloads();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 修改状态到暂停
	 */
	@SuppressWarnings("unchecked")
	private void cancelUnfinishedDownloads() {
		// Only items with a status above 1 are set to 3; statuses 0 and 1 stay as they are. Only
		// the in-memory items and the list are changed here.
		if (downloadGroups != null) {
			Iterator<DownloadGroup> iterator = downloadGroups
					.iterator();
			while (iterator.hasNext()) {
				DownloadGroup group = iterator.next();
				ArrayList<DownloadItem> itemList = group.getItems();
				Iterator<DownloadItem> iterator1 = itemList
						.iterator();
				while (iterator1.hasNext()) {
					DownloadItem item = iterator1.next();
					if (item.getDownloadStatus() > 1) {
						item.setDownloadStatus(3);
					}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据downloadIndex找到DownloadItem
	 */
	@SuppressWarnings("unchecked")
	private DownloadItem findDownloadItem(
			DownloadIndex downloadIndex) {
		// Both indexes are reset first, so a miss leaves them at -1 and returns null, and case 8
		// then skips the removal.
		groupIndex = -1;
		childIndex = -1;
		for (int i = 0; i < downloadGroups.size(); i++) {
			ArrayList<DownloadItem> itemList = downloadGroups
					.get(i).getItems();
			for (int j = 0; j < itemList.size(); j++) {
				DownloadItem item = itemList.get(j);
				DownloadIndex index = new DownloadIndex(item.getCwareId(),
						item.getVideoId());
				// The break only leaves the inner loop and the search goes on through later
				// groups, so if groups 0 and 2 both match, groupIndex ends as 2.
				if (index.equals(downloadIndex)) {
					groupIndex = i;
					childIndex = j;
					break;
				}
			}
		}
		if (groupIndex != -1 && childIndex != -1) {
			return (DownloadItem) (downloadGroups.get(groupIndex).getItems()
					.get(childIndex));
		}
		return null;
	}

	// 变量
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private TextView allText;
	/**
	 * Count of items across all groups; loadDownloadGroups sets it and a removal broadcast lowers
	 * it.
	 */
	private int totalCount;
	int selectedCount = 0;
	boolean allSelected;
	/**
	 * When false, the receiver ignores progress updates.
	 */
	boolean updateEnabled = true;
	/**
	 * Each of these flags blocks a second batch of its kind while one runs, and both are set
	 * before their thread starts.
	 */
	boolean deleting = false;
	boolean batchStarting = false;
	/**
	 * Passed to each new adapter, so a rebuilt list keeps the checkboxes while editing.
	 */
	boolean editMode = false;
	private PopupWindow settingPopup;
	private LocalBroadcastManager broadcastManager;
	Downloader downloadManager;
	private DownloadReceiver downloadReceiver;
	private IntentFilter receiverFilter;
	DownloadGroupAdapter adapter;
	private RelativeLayout deleteLayout;
	private Button allButton;
	private Button deleteButton;
	private ExpandableListView downloadList;
	ArrayList<DownloadGroup> downloadGroups;
	/**
	 * Position of the item found by the last findDownloadItem call, with -1 meaning not found; the
	 * removal case reads it.
	 */
	private int groupIndex = -1;
	private int childIndex = -1;

	// 界面各种监听
	private ExpandableListView.OnGroupClickListener groupClickListener = new GroupClickListener(
			this);
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(
			this);
	private AbsListView.OnScrollListener scrollListener = new DownloadScrollListener(this);
}
