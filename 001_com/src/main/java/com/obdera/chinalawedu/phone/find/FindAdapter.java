/*
 * RecyclerView adapter over one list made of two parts: the fixed items given to the constructor,
 * followed by items replaced through setLoadedItems. Positions below the fixed count map to fixed
 * items, and the rest are offset into the loaded list. Each bound row shows a title, a
 * description, an icon chosen from iconType, and a badge when the count is positive. Clicks
 * forward the item to an optional FindItemClickListener.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现列表适配器: 先显示固定项,再显示服务器下发的项
 */
public class FindAdapter extends RecyclerView.Adapter<FindAdapter.ItemHolder> {

	private final LayoutInflater inflater;
	// 固定项
	private final List<FindItem> fixedItems;
	// 服务器下发的项
	private final List<FindItem> loadedItems = new ArrayList<FindItem>();
	/**
	 * May be null, in which case row clicks do nothing.
	 */
	private FindItemClickListener itemClickListener;

	public FindAdapter(Context context, List<FindItem> items) {
		this.inflater = LayoutInflater.from(context);
		// A null list is treated as having no fixed items, so the size arithmetic below never
		// meets null.
		this.fixedItems = items != null ? items : new ArrayList<FindItem>();
	}

	public void setItemClickListener(FindItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 替换服务器下发的项,固定项保留
	 */
	public void setLoadedItems(List<FindItem> items) {
		// The adapter owns this list and copies the caller's elements into it, so later changes to
		// the caller's list don't reach the adapter.
		loadedItems.clear();
		if (items != null) {
			loadedItems.addAll(items);
		}
		// A full refresh is used because the number of loaded items can change freely.
		notifyDataSetChanged();
	}

	public FindItem getItem(int position) {
		if (position < fixedItems.size()) {
			return fixedItems.get(position);
		}
		// Example: with 2 fixed items, position 3 maps to loadedItems index 1.
		return loadedItems.get(position - fixedItems.size());
	}

	@Override
	public int getItemCount() {
		return fixedItems.size() + loadedItems.size();
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_find, parent, false);
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		// The item is final so that the click listener below refers to the item bound to this row.
		final FindItem item = getItem(position);
		holder.title.setText(item.title);
		holder.description.setText(item.description);
		holder.icon.setImageResource(iconRes(item.iconType));
		// A count of zero or less hides the badge.
		if (item.badgeCount > 0) {
			holder.badge.setText(String.valueOf(item.badgeCount));
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.badge.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still takes effect.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(item);
				}
			}
		});
	}

	private static int iconRes(int iconType) {
		// Type 3 and any unknown value fall back to the default icon.
		switch (iconType) {
		case 0:
			return R.drawable.find_icon_shake;
		case 1:
			return R.drawable.find_icon_upcoming;
		case 2:
			return R.drawable.find_icon_current;
		default:
			return R.drawable.find_icon_default;
		}
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;
		final TextView description;
		final TextView badge;

		/**
		 * Child views are looked up once per holder, so binding a row doesn't search the layout
		 * again.
		 */
		ItemHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.find_item_icon);
			title = (TextView) view.findViewById(R.id.find_item_title);
			description = (TextView) view.findViewById(R.id.find_item_desc);
			badge = (TextView) view.findViewById(R.id.find_item_badge);
		}
	}
}
