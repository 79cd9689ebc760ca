/*
 * Concrete activity whose init, loadData, findViews, setListeners, release and refresh hooks all
 * do nothing.
 */
package com.obdera.frame.activity;

public class BasePathActivity extends BaseActivity {

	@Override
	protected void init() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void release() {

	}
	@Override
	protected void refresh() {
	}
}
