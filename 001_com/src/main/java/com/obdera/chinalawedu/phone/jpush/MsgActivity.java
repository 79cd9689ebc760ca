package com.obdera.chinalawedu.phone.jpush;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.frame.jpush.ui.JPushHistoryObserver;
import com.obdera.frame.jpush.ui.MsgFragment;
import com.obdera.frame.log.Logger;

public class MsgActivity extends BaseTitleActivity {

	private static final boolean	DEBUG		= false;
	/**
	 * Bound to the looper of the thread that builds the activity. Only code 12357001 refreshes the
	 * list; other codes are ignored.
	 */
	private Handler	handler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										switch (msg.what) {
											case 12357001 : {
												fragment.refreshList();
	
												break;
											}
	
											default :
												break;
										}
									}
								};
	
	private JPushHistoryObserver		observer;
	MsgFragment	fragment;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * The cast assumes the menu was opened on an AdapterView row. The position indexes the
	 * fragment's list.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isSupToDo = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
			case R.id.action_delete : {
				fragment.deleteItem(info.position);

				isSupToDo = true;
				break;
			}

			case R.id.action_exe : {
				int position = info.position;
				fragment.executeItem(position);
				isSupToDo = true;
				break;
			}

			default :
				isSupToDo = super.onContextItemSelected(item);
				break;
		}
		return isSupToDo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBar.setTitle("消息");
		titleBar.setRightBtnText("");
		titleBar .hideRightBtn();

		fragment = new MsgFragment();
		// The fragment is added only on a fresh start. When there is saved state, the fragment
		// manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(
					R.id.container, fragment).commit();
		} else {
			fragment = (MsgFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}

		observer = new JPushHistoryObserver(handler);
		String uriStr = com.obdera.frame.config.ConfigManager.getInstance().getProperties()
				.getProperty("URI_JPUSH_HISTORY");

		// notifyForDescendants is true, so item URIs such as base/7, which insert notifies, also
		// reach the observer. Without a configured URI, no observer is registered.
		if (!TextUtils.isEmpty(uriStr)) {
			getContentResolver().registerContentObserver(
					Uri.parse(uriStr), true, observer);
		} else {
			Logger.log("jpush", "URI_JPUSH_HISTORY is empty");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregister before teardown so later notifications stop reaching this activity's handler.
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

}
