/*
 * Body of the desktop-client import page, inflated from import_list. init must run before
 * setAdapter, because it looks up the list view and sets the Wi-Fi tip.
 */
package com.obdera.chinalawedu.phone.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.activate.ImportListAdapter;

/**
 * 电脑客户端导课页的主体：连接提示和已导入的列表（布局 import_list）
 */
public class ImportList2 {
	private final View view;
	/**
	 * Null until init runs.
	 */
	private ListView listView;
	public ImportTipView tipView;

	public ImportList2(Activity activity) {
		view = LayoutInflater.from(activity).inflate(R.layout.import_list, null);
	}

	public View getView() {
		return view;
	}

	public void init() {
		tipView = new ImportTipView((TextView) view.findViewById(R.id.import_tip));
		// The tip text is fixed here and asks for the phone and the computer to be on the same
		// Wi-Fi network.
		tipView.setTip("请连接WIFI，电脑客户端和手机需在同一网络中");
		listView = (ListView) view.findViewById(R.id.import_list);
	}

	public void setAdapter(ImportListAdapter adapter) {
		listView.setAdapter(adapter);
	}
}
