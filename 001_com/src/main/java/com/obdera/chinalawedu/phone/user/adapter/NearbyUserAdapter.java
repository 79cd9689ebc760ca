/*
 * Binds nearby users to rows showing the name, then the city with the distance in kilometres to
 * one decimal place. Tapping a row opens NearUserInfoActivity with the user's uid and name. The
 * row's live button passes the user to an optional OnRequestLiveListener.
 */
package com.obdera.chinalawedu.phone.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.entity.NearbyUser;
import com.obdera.chinalawedu.phone.user.ui.NearUserInfoActivity;
import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyPresenter;
import com.obdera.frame.widget.ItemsAdapter;

import java.util.List;

/**
 * 附近的同学列表：名字、城市和距离；点一行看这位同学的资料，点“学习情况”看他的课程
 */
public class NearbyUserAdapter extends ItemsAdapter<NearbyUser> {
	private final Context context;
	/**
	 * Optional; while it is null the live button does nothing.
	 */
	private NearbyPresenter.OnRequestLiveListener requestLiveListener;

	public NearbyUserAdapter(List<NearbyUser> users, Context context) {
		super(users);
		this.context = context;
	}

	public void setOnRequestLiveListener(NearbyPresenter.OnRequestLiveListener listener) {
		this.requestLiveListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_user_item, parent, false);
		}
		// Captured as final for the click handlers below. The info line is the city, two spaces,
		// then the distance, so 3.456 shows as 3.5km; String.format uses the default locale, so
		// the decimal separator can vary.
		final NearbyUser user = getItem(position);
		((TextView) convertView.findViewById(R.id.nearby_user_name)).setText(user.getName());
		((TextView) convertView.findViewById(R.id.nearby_user_info)).setText(
				user.getCity() + "  " + String.format("%.1f", user.distance) + "km");
		// The click handlers are attached again on every bind, so a recycled row opens the user it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NearUserInfoActivity.class);
				intent.putExtra("uid", user.getUid());
				intent.putExtra("user_name", user.getName());
				context.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.nearby_user_live).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (requestLiveListener != null) {
					requestLiveListener.onRequestLive(user);
				}
			}
		});
		return convertView;
	}
}
