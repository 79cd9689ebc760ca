/*
 * Lists the videos already downloaded for one course, opens the player when a row is tapped, and
 * in edit mode lets the user select rows and delete them in a background task. initData reads five
 * intent extras and closes the page if any is empty. onResume reloads the list from the database,
 * resets the selection and rebuilds the adapter. The list can hold objects that are not
 * DownloadedVideo; these are skipped by counting, selection and taps. selectedCount, totalCount
 * and allSelected are kept in step by onItemClick, toggleSelectAll and updateSelectionState.
 * editMode is toggled by the right bar button and passed to each new adapter.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.adapter.DownloadEndAdapter;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;

/**
 * 已经下载解析结束的条目
 */
public class DownloadEndActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleText;
	private TextView rightText;
	private TextView leftText;
	private String classTitle;
	private String cwareUrl;
	private String cwid;
	private String subjectId;
	/** 下载完成列表 **/
	private ListView listView;
	/** 删除页面 **/
	private View deleteLayout;
	/** 下载完成adapter **/
	private DownloadEndAdapter adapter;
	/**
	 * A raw list that mixes DownloadedVideo entries with other objects. The whole list is sent to
	 * the player as a Serializable extra.
	 */
	ArrayList downloadItems = new ArrayList();
	/** 全选按钮 **/
	private Button allButton;
	/** 删除当前选中项按钮 **/
	private Button deleteButton;
	/** 已选中的下载完成条目总数 **/
	int selectedCount = 0;
	/** 全部下载完成条目总数 **/
	private int totalCount;
	String cwareId;
	/** 标记是否正在处理批量删除操作 **/
	boolean batchDeleting = false;

	@Override
	protected void initContentView() {
		setContentView(R.layout.download_end_layout);
	}

	@Override
	protected void initData() {
		classTitle = getIntent().getStringExtra("classTitle");
		cwareId = getIntent().getStringExtra("cwareID");
		cwareUrl = getIntent().getStringExtra("cwareurl");
		cwid = getIntent().getStringExtra("cwid");
		subjectId = getIntent().getStringExtra("subjectID");
		// If any of the five extras is null or empty, the page closes. finish() does not stop the
		// later setup steps.
		if (!StringUtil.isNotEmpty(subjectId)
				|| !StringUtil.isNotEmpty(classTitle) || !StringUtil.isNotEmpty(cwareId)
				|| !StringUtil.isNotEmpty(cwareUrl) || !StringUtil.isNotEmpty(cwid)) {
			ToastUtil.showMessage(context,
					"请刷新章节数据重新进入下载");
			finish();
		}
	}

	@Override
	protected void findViews() {
		leftText = (TextView) findViewById(R.id.bar_left);
		titleText = (TextView) findViewById(R.id.bar_title);
		rightText = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(leftText, 80, 80, 80, 80);
		// Moves the right bar text into a new full-width, vertically centred, right-aligned
		// RelativeLayout. This cast assumes the bar's parent is a RelativeLayout.
		RelativeLayout parent = (RelativeLayout) rightText.getParent();
		parent.removeView(rightText);

		RelativeLayout rightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayout.setLayoutParams(rightParams);

		rightLayout.addView(rightText);

		parent.addView(rightLayout);
		ViewUtil.expandTouchArea(rightText, 80, 80, 80, 80);
		listView = (ListView) findViewById(R.id.download_end_list);
		deleteLayout = findViewById(R.id.deleteLayout);
		allButton = (Button) findViewById(R.id.all_button);
		deleteButton = (Button) findViewById(R.id.delete_button);

		titleText.setSingleLine(false);
		String txt = "已下载\n" + classTitle;
		SpannableString style = new SpannableString(txt);// 用于改变字体大小
		// "已下载" is three characters. The first span covers 0 to 3 at 18dp, and the second starts
		// at 4, skipping the newline, and runs to the end at 12dp. For example, a title "刑法" gives
		// a text length of 6 and spans 0–3 and 4–6.
		style.setSpan(new AbsoluteSizeSpan(18, true), 0, "已下载".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
		style.setSpan(
				new AbsoluteSizeSpan(12, true),
				"已下载".length() + 1,
				txt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小

		titleText.setText(style);
		rightText.setText("删除");
	}

	@Override
	protected void setListeners() {
		rightText.setOnClickListener(this);
		leftText.setOnClickListener(this);
		allButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initHandler() {
		handler = new DownloadEndHandler(this);

	}

	final void loadDownloadItems() {
		String uid = PhoneUtil.getDeviceId(context);
		downloadItems = CourseQuery
				.getDownloadedVideos(cwareId, uid, AppConfig
						.getUid(), subjectId);
		// 计算总条目
		totalCount = 0;
		for (int i = 0; i < downloadItems.size(); i++) {
			Object item = downloadItems.get(i);
			if (item != null && item instanceof DownloadedVideo) {
				totalCount++;
			}

		}
	}

	final void refreshList() {
		if (downloadItems != null && downloadItems.size() > 0) {
			// A new adapter is built each time so that it picks up the current editMode.
			adapter = new DownloadEndAdapter(context, downloadItems, editMode);
			listView.setAdapter(adapter);
		} else {
			ToastUtil.showTip(context, "没有已下载课程");
			listView.setAdapter(null);
			// An empty list forces the page out of edit mode and hides the delete bar.
			editMode = false;
			deleteLayout.setVisibility(View.GONE);
			rightText.setText("删除");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDownloadItems();
		// The count is reset after the reload. If the list is empty, 0 == totalCount, so
		// updateSelectionState shows the select-all box as checked.
		selectedCount = 0;
		updateSelectionState();
		refreshList();

	}

	// 标记是否处于编辑状态
	private boolean editMode = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_button:
			toggleSelectAll();
			break;
		case R.id.delete_button:
			batchDelete();
			break;
		case R.id.bar_left:
			this.finish();
			this.overridePendingTransition(R.anim.major_anim,
					R.anim.activity_left_out);
			break;
		// Toggling edit mode leaves both the item flags and selectedCount as they were.
		case R.id.bar_right:// 删除按钮或者取消按钮
			if (editMode) {
				editMode = false;
				deleteLayout.setVisibility(View.GONE);
				rightText.setText("删除");
			} else {
				editMode = true;
				deleteLayout.setVisibility(View.VISIBLE);
				rightText.setText("取消");
			}
			refreshList();
			break;

		default:
			break;
		}

	}

	/**
	 * 全选或不选条目
	 */
	private boolean allSelected = false;

	private void toggleSelectAll() {
		// The count is rebuilt from scratch. Selecting all sets it to the number of
		// DownloadedVideo entries, and clearing leaves it at 0.
		selectedCount = 0;

		if (allSelected) {
			allSelected = false;
			for (Object item : downloadItems) {
				if (item instanceof DownloadedVideo) {
					((DownloadedVideo) item).setSelected(false);
				}

			}
			allButton.setBackgroundResource(R.drawable.checkbox_unselected);
		} else {
			allSelected = true;
			for (Object item : downloadItems) {
				if (item instanceof DownloadedVideo) {
					((DownloadedVideo) item).setSelected(true);
					selectedCount++;
				}
			}
			allButton.setBackgroundResource(R.drawable.checkbox_selected);// 变为选中状态
		}
		updateSelectionState();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 批量删除下载完成课程
	 */
	private void batchDelete() {
		// The guard blocks a second deletion while one is running and does nothing when no row is
		// selected.
		if (batchDeleting || selectedCount == 0 || downloadItems == null) {
			return;
		}
		batchDeleting = true;
		ProgressDialog progDialog = DialogUtil.createProgressDialog(context, "批量删除处理中...");
		// The dialog cannot be dismissed by the user and is handed to the task.
		progDialog.setCancelable(false);
		progDialog.show();
		BatchDeleteTask batchDeleteTask = new BatchDeleteTask(this, progDialog);
		batchDeleteTask.start();
	}

	// 列表条目单击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = downloadItems.get(position);
		// Rows that are not videos, such as String entries, ignore taps.
		if (item instanceof String || item == null) {
			return;
		}
		DownloadedVideo videoItem = (DownloadedVideo) item;
		if (editMode) {// 编辑状态
			// 选中列表条目
			videoItem.setSelected(!videoItem.isSelected());
			// The count follows the flag's new value: +1 when a row becomes selected and -1 when
			// it is cleared.
			if (videoItem.isSelected()) {
				selectedCount++;
			} else {
				selectedCount--;
			}
			updateSelectionState();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {// 正常状态
			String downloadLoadPath = videoItem.getDownloadPath();
			// The player opens only if the stored download path passes checkPath.
			if (DownloadPathHelper.checkPath(context, downloadLoadPath)) {
				openPlayer(position);
			}
		}

	}

	/**
	 * 更新选中项，当选中项点击事件或全选事件发生时该方法被调用
	 */
	final void updateSelectionState() {
		// selectedCount > 0表示至少选中了一项
		if (selectedCount > 0) {
			deleteButton.setText("删除 ( " + selectedCount + " )");
		} else {
			deleteButton.setText("删除");
		}
		// 如果选中数量和列表条目总数一致，则表示全选，此时全选按钮变为选中状态
		if (selectedCount == totalCount) {
			allSelected = true;
			allButton.setBackgroundResource(R.drawable.checkbox_selected);
		} else {
			allSelected = false;
			allButton.setBackgroundResource(R.drawable.checkbox_unselected);
		}
	}

	private void openPlayer(int selectedIndex) {
		Intent intent = new Intent(DownloadEndActivity.this,
				PlayController.class);
		Bundle extras = new Bundle();
		// The index is the raw list position, non-video entries included, because the full list is
		// passed alongside it.
		extras.putInt("index", selectedIndex);// 选中项位置
		extras.putString("cwID", cwid);
		extras.putString("cwareID", cwareId);
		extras.putString("cwareUrl", cwareUrl);
		extras.putString("cName", classTitle);
		extras.putString("subjectID", subjectId);
		extras.putSerializable("videos", downloadItems);
		intent.putExtras(extras);
		startActivity(intent);

	}

	@Override
	protected void release() {

	}
}
