/*
 * Shows one checkbox per subject, checked when SubscribeStore lists that subject id as subscribed
 * for uid. Toggling a box writes the new state to the store and then tells the optional listener.
 */
package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.user.manager.SubscribeStore;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 资讯栏目列表：每行一个勾选框，勾上为这个用户订阅（存入 SubscribeStore），并告诉页面。
 */
public class SubscribeAdapter extends ItemsAdapter<SubjectInfo> {

	/** 订阅有变化 */
	public interface OnCheckListener {
		void onCheck(SubjectInfo item, boolean checked);
	}

	private final Context context;
	private final String uid;
	private OnCheckListener listener;

	public SubscribeAdapter(Context context, List<SubjectInfo> items, String uid) {
		super(items);
		this.context = context;
		this.uid = uid;
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox box = convertView == null ? new CheckBox(context) : (CheckBox) convertView;
		final SubjectInfo item = items.get(position);
		// The old listener is removed before setChecked, so restoring the saved state on a
		// recycled box neither writes to the store nor fires onCheck for another subject.
		box.setOnCheckedChangeListener(null);
		box.setText(item.getSubjectName());
		// The store is read on every bind, so each box shows the saved state rather than whatever
		// the recycled view last displayed.
		box.setChecked(SubscribeStore.getSubscribed(uid).contains(item.getSubjectId()));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SubscribeStore.setSubscribed(uid, item.getSubjectId(), isChecked);
				if (listener != null) {
					listener.onCheck(item, isChecked);
				}
			}
		});
		return box;
	}
}
