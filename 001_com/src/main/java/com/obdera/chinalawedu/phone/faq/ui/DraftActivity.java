/*
 * Lists the current user's saved question drafts and lets them be deleted in bulk. The title
 * buttons switch between browsing (编辑/关闭) and selecting (取消/删除), and the editing flag is true
 * while browsing. Entering selection hands the adapter a fresh flag array. Pressing 删除 turns the
 * checked rows into an id list for DraftStore.deleteDrafts and then reloads. A ContentObserver on
 * DraftStore.CONTENT_URI posts RefreshTask one second after each change, and releaseResources
 * unregisters it.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.adapter.DraftAdapter;
import com.obdera.chinalawedu.phone.faq.db.DraftStore;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DraftActivity extends BaseUIActivity {
	private boolean editing = false;
	ListView listView;
	List<Question> drafts = new ArrayList<Question>(); // 存放草稿
	int[][] selectedFlags; // 存放选中标志
	private DraftAdapter adapter;
	private ChangeObserver changeObserver;
	private boolean changed = false;
	/**
	 * Holds the user id, which keys every DraftStore query and delete in this screen.
	 */
	String draftKey;

	@SuppressLint("InflateParams")
	@Override
	protected View createBodyView() {
		View view = inflater.inflate(R.layout.faq_draft_activity, null);
		return view;
	}

	@Override
	protected void initData() {
		draftKey = AppConfig.getUserId();
		changeObserver = new ChangeObserver(new Handler());
		// Also notified for URIs below CONTENT_URI; kept while paused, so a draft saved in the ask screen reloads the list.
		getContentResolver().registerContentObserver(DraftStore.CONTENT_URI, true, changeObserver);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.faq_draft_grid);
		// editing starts false, so this first toggle sets the browse labels and leaves editing
		// true.
		toggleEditMode(); // 切换编辑模式
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new DraftItemClickListener(this));
	}

	@Override
	protected void fillData() {
		titleView.setTitle("草稿箱");
		loadDrafts(); // 加载草稿
	}

	@Override
	protected void releaseResources() {
		getContentResolver().unregisterContentObserver(changeObserver);
	}

	@Override
	protected void onLeftButtonClick() {
		// True here means browse mode, so this press is 编辑: rows are rebuilt with all-zero flags
		// before toggling into selection. Otherwise the press is 取消 and the flags are dropped.
		if (editing) {
			// One flag row per draft position, value 1 when checked, covering every loaded draft.
			int[][] select = new int[drafts.size()][1];
			selectedFlags = select;
			adapter.setSelectedFlags(selectedFlags);
			refreshAdapter();
		} else {
			refreshAdapter();
			adapter.setSelectedFlags(null);
			selectedFlags = null;
		}
		toggleEditMode();// 切换编辑模式
	}

	@Override
	protected void onRightButtonClick() {
		// False here means selection mode, so this press is 删除. Each row whose flag is 1 adds its
		// id; for example, ids 3 and 7 build "(3,7," which becomes "(3,7)". selectedFlags needs a
		// row for every draft.
		if (!editing) {// 删除操作
			StringBuffer ids = new StringBuffer();
			int length = drafts.size();
			ids.append("(");
			for (int i = 0; i < length; i++) {// 遍历草稿集合
				if (selectedFlags[i][0] == 1) { // 将选中的作为删除对象
					ids.append(drafts.get(i).getId() + ",");
				}
			}
			String idStr = ids.toString();
			// A bare "(" means nothing was checked, so no delete is issued, but the list still
			// reloads and selection mode is left.
			if (idStr.length() > 1) {// 说明选中了复选框
				idStr = idStr.substring(0, idStr.lastIndexOf(",")) + ")";
				DraftStore.deleteDrafts(draftKey, idStr); // 删除数据库对应数据
			}
			drafts = null;
			loadDrafts(); // 重新加载数据
			adapter.setSelectedFlags(null);
			selectedFlags = null;
			toggleEditMode();
		} else {
			finish(); // 关闭
			overridePendingTransition(0, R.anim.activity_down_out);
		}
	}

	/**
	 * 编辑模式切换
	 */
	private void toggleEditMode() {
		if (editing) {
			titleView.setLeftButtonText("取消");
			titleView.setRightButtonText("删除");
			titleView.getLeftButton().setBackgroundResource(R.drawable.titlebar_right_button);
			titleView.getRightButton().setBackgroundResource(R.drawable.faq_title_del_button);
			editing = false;
		} else {
			titleView.setLeftButtonText("编辑");
			titleView.setRightButtonText("关闭");
			titleView.getLeftButton().setBackgroundResource(R.drawable.titlebar_right_button);
			titleView.getRightButton().setBackgroundResource(R.drawable.titlebar_right_button);
			editing = true;
		}
	}

	/**
	 * 刷新草稿适配器
	 */
	final void refreshAdapter() {
		// Each call builds a new adapter from the current drafts and flags fields.
		adapter = new DraftAdapter(this, drafts, selectedFlags);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载草稿
	 */
	private void loadDrafts() {
		drafts = new ArrayList<Question>();
		List<Question> draftsTemp = DraftStore.queryDrafts(draftKey);
		// A null or empty result still refreshes the adapter, so the list shows no rows once the
		// last draft is gone, and a notice reports the box as empty.
		if (draftsTemp != null && draftsTemp.size() > 0) {
			drafts.addAll(0, draftsTemp);
			refreshAdapter(); // 刷新
		} else {
			ToastUtil.showNotice(this, "草稿箱内已没有问题");
			refreshAdapter();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity returning RESULT_OK closes the draft list as well.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	public class ChangeObserver extends ContentObserver {
		public ChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The observer's Handler was created in initData, so this runs on that thread, and
			// scheduleRefresh's new Handler posts back to the same thread.
			changed = true;
			scheduleRefresh();
			super.onChange(selfChange);
		}
	}

	public void scheduleRefresh() {
		new Handler().postDelayed(new RefreshTask(this), 1000);
	}
}
