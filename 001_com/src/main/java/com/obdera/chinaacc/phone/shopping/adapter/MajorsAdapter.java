/*
 * Shows each CourseTag's label in a row inflated from shopping_majors_list_item. Recycled rows are
 * reused, and their child views are found through ViewHolderUtil's tag cache.
 */
package com.obdera.chinaacc.phone.shopping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.shopping.model.CourseTag;

public class MajorsAdapter extends BaseItemAdapter<CourseTag> {

	public MajorsAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered. Passing false leaves adding the row to
		// the list view itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_majors_list_item,
					parent, false);
		}
		LinearLayout mItemMajors = ViewHolderUtil.findCachedView(convertView,
				R.id.ll_item_majors);
		TextView mMajorName = ViewHolderUtil.findCachedView(convertView,
				R.id.tv_majors_name);

		CourseTag model = (CourseTag) getItem(position);
		mMajorName.setText(model.getLabel());

		return convertView;
	}

}
