/*
 * Base for expandable-list adapters. It holds the caller's group list by reference, not as a copy,
 * and asks the subclass for a group's children on every count and lookup. getChildren must
 * therefore return the same non-null list, in the same order, each time it is asked.
 */
package com.obdera.frame.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分组列表适配器的公共部分:组和子项的数目、取值和 id(按位置,不稳定),子项可点。
 * 子类给出组下的子项和行视图。
 */
public abstract class GroupListAdapter<G, C> extends BaseExpandableListAdapter {

	/**
	 * Must not be null, since getGroupCount calls size on it. Changes the caller makes to this
	 * list show on the next refresh of the view.
	 */
	protected final List<G> groups;

	protected GroupListAdapter(List<G> groups) {
		this.groups = groups;
	}

	/** 组下的子项 */
	protected abstract List<C> getChildren(G group);

	/** 一行文字的视图(android.R.id.text1),convertView 不为空时复用 */
	protected static View textRow(View convertView, ViewGroup parent, int layout, CharSequence text) {
		// Both new and recycled rows must come from a layout that holds a TextView with id
		// android.R.id.text1.
		View view = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildren(getGroup(groupPosition)).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return getChildren(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so child 2 of group 0 and child 2 of group 3 both
		// get id 2.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
