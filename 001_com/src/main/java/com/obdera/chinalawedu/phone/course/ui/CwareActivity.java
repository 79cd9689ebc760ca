/*
 * Shows a list of CwareItem entries. It prefers the copy held by CwareRepository and falls back to
 * a server load. loadData picks the year-filtered list or the free list by
 * PageExtra.isUpgradeNotice(). handleCwareList then either binds the cached list and asks the
 * repository whether it is stale, or, for a null or empty list, starts a load only when the
 * network is up. The cwares field holds the last bound list, and showError uses it to decide
 * whether the empty view shows. Item clicks go through CwareItemClickListener to openVideo.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.course.adapter.CwareAdapter;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.chinalawedu.phone.course.task.CwareFetcher;
import com.obdera.chinalawedu.phone.course.ui.dao.CwareRepository;
import com.obdera.chinalawedu.phone.user.data.type.CwareType;
import com.obdera.chinalawedu.phone.user.ui.BaseInjectActivity;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.course.view.CwareView;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.XListView;

import java.util.List;

public class CwareActivity extends BaseInjectActivity {
	CwareView courseView;
	XListView listView;
	private CwareAdapter courseAdapter;
	CwareRepository cwareRepository;
	String year;

	List<CwareItem> cwares;

	@Override
	protected void initData() {
		Bundle eBundle = getIntent().getExtras();
		cwareRepository = new CwareRepository(context);
		if (eBundle != null) {
			// year stays null when there are no extras, and is then passed as the only filter
			// value to getCwares.
			year = eBundle.getString("CwYear");
		}
		courseView.setTitle(PageExtra.getEmail());
		listView = courseView.getListView();
		new CwareFetcher(this).start();
	}

	@Override
	protected void loadData() {
		if (PageExtra.isUpgradeNotice()) {
			List<CwareItem> items = cwareRepository.getCwares(new String[] {year});
			handleCwareList(items, CwareType.Cware);
		} else {
			List<CwareItem> items = cwareRepository.getFreeCwares();
			handleCwareList(items, CwareType.Free_Cware);
		}
	}

	/**
	 * Null and empty lists are handled the same way: both go to the network check rather than
	 * binding an empty adapter.
	 */
	private void handleCwareList(List<CwareItem> cwares, CwareType type) {
		if (cwares == null || cwares.isEmpty()) {
			checkNetworkAndLoad(type);
		} else {
			renderCwares(cwares, type);
		}

	}

	private void renderCwares(List<CwareItem> cwares, CwareType type) {
		bindAdapter(cwares);
		String username = PageExtra.getMobile();
		// Reload from the server when the cached list needs updating
		if (cwareRepository.needsUpdate(CwareCacheKeys.getKey(type)+username)) {
			startLoadTask(type);
		}
	}

	/**
	 * Keeps the list in cwares so showError can later tell whether anything is on screen, and
	 * marks the adapter as holding cached data.
	 */
	private void bindAdapter(List<CwareItem> cwares) {
		this.cwares = cwares;
		courseAdapter = new CwareAdapter(this.cwares);
		courseAdapter.setCached(true);
		listView.setAdapter(courseAdapter);
	}

	private void checkNetworkAndLoad(CwareType type) {
		if (NetUtil.isNetworkAvailable(context)) {
			startLoadTask(type);
		} else {
			courseView.setEmptyVisible(true);
			showMessage(R.string.global_no_internet);
		}
	}

	/**
	 * The list's refresh indicator starts before load() runs. courseAdapter is replaced by an
	 * uncached load adapter, but cwares keeps any earlier cached list.
	 */
	private void startLoadTask(CwareType type) {
		listView.startRefresh();
		courseAdapter = new CwareLoadAdapter(this, context, type, type);
		courseAdapter.setCached(false);
		courseAdapter.load();
	}

	/**
	 * Shows the subject error message; the empty view appears only if no non-empty list has been
	 * bound.
	 */
	final void showSubjectFault() {
		showError(R.string.course_subject_fault);
	}

	private void showError(int messageId) {
		showMessage(messageId);
		boolean showEmptyView = cwares == null || cwares.isEmpty();
		courseView.setEmptyVisible(showEmptyView);
	}

	@Override
	protected void bindEvents() {
		courseView.setOnClickListener(this);
		courseView.setReloadListener(new CwareReloadListener(this));
		listView.setOnItemClickListener(new CwareItemClickListener(this));
		// The refresh key is a string concatenation, so user id "u1" and mobile "138" give
		// "u11381101".
		listView.setRefreshListener(new CwareRefreshListener(this), new String[] {PageExtra.getUserId()+PageExtra.getMobile()+1101});
	}

	final void openVideo(CwareItem item) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("cware_extra", item);
		startActivity(intent);
	}

	@Override
	protected ActivityView createView() {
		courseView = new CwareView();
		return courseView;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}

}
