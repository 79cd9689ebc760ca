/*
 * Owns the views of the nearby users screen and wires the callback interfaces to them. The
 * activity supplies behaviour through the listener setters and drives loading, title and hint
 * state through the show and set methods. attach must run first, because it stores the activity
 * and sets the layout. initView comes next: it finds the views and adds the more footer that the
 * other methods use.
 */
package com.obdera.chinalawedu.phone.user.ui.nearby;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.adapter.NearbyUserAdapter;
import com.obdera.chinalawedu.phone.user.entity.NearbyUser;

/**
 * 附近的同学的界面：标题栏（返回、刷新位置）、列表标题、同学列表（底部“更多”）、加载中、新互动提示
 */
public class NearbyPresenter {

	/** 重新定位 */
	public interface OnRefreshLocationListener {
		void onRefreshLocation();
	}

	/** 再上传一次我的位置 */
	public interface OnLocationUpdateListener {
		void onLocationUpdate();
	}

	/** 加载下一页 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 看一位同学的学习情况（课程 → 学习报告） */
	public interface OnRequestLiveListener {
		void onRequestLive(NearbyUser user);
	}

	/**
	 * Set by attach. initView and the listener setters look up views through it.
	 */
	private Activity activity;
	private ListView listView;
	private View loadingView;
	private TextView loadingText;
	private TextView listTitle;
	private View moreButton;
	private TextView newMessageView;
	/**
	 * Kept so setAdapter can pass it on when the adapter arrives after the listener.
	 */
	private OnRequestLiveListener requestLiveListener;
	private NearbyUserAdapter adapter;

	public void attach(Activity activity) {
		this.activity = activity;
		activity.setContentView(R.layout.nearby_user_layout);
	}

	public void initView() {
		((TextView) activity.findViewById(R.id.bar_title)).setText("附近的同学");
		((TextView) activity.findViewById(R.id.bar_right)).setText("刷新");
		activity.findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		listView = (ListView) activity.findViewById(R.id.nearby_list);
		loadingView = activity.findViewById(R.id.nearby_loading);
		loadingText = (TextView) activity.findViewById(R.id.nearby_loading_text);
		listTitle = (TextView) activity.findViewById(R.id.nearby_list_title);
		newMessageView = (TextView) activity.findViewById(R.id.nearby_new_msg);
		moreButton = activity.getLayoutInflater().inflate(R.layout.nearby_more, listView, false);
		// Added here, before setAdapter, because older platform releases accept footers only
		// before an adapter is set.
		listView.addFooterView(moreButton);
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public void setLoadingText(String text) {
		loadingText.setText(text);
	}

	public void setListTitle(String title) {
		listTitle.setText(title);
	}

	public void setAdapter(NearbyUserAdapter adapter) {
		this.adapter = adapter;
		// Handing over the stored listener lets the listener and the adapter be set in either
		// order.
		adapter.setOnRequestLiveListener(requestLiveListener);
		listView.setAdapter(adapter);
	}

	/** 下一页加载完（或不再有） */
	public void finishLoadMore() {
		// Undoes the disable from the more button's click, so only one load-more runs at a time.
		moreButton.setEnabled(true);
	}

	/** 有 count 条新互动时显示提示，点它看附近消息 */
	public void showNewMessages(int count) {
		newMessageView.setText("有 " + count + " 条新的互动");
		// A count of zero hides the hint, though the text is still set.
		newMessageView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		newMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden on tap so the count does not linger after the messages are opened.
				newMessageView.setVisibility(View.GONE);
				activity.startActivity(new android.content.Intent(activity,
						com.obdera.chinalawedu.phone.user.ui.NearMsgActivity.class));
			}
		});
	}

	public void setOnRefreshLocationListener(final OnRefreshLocationListener listener) {
		activity.findViewById(R.id.bar_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRefreshLocation();
			}
		});
	}

	public void setOnLocationUpdateListener(final OnLocationUpdateListener listener) {
		// Needs attach first, because the button is looked up through the activity. The same holds
		// for the refresh setter.
		activity.findViewById(R.id.nearby_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLocationUpdate();
			}
		});
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before calling the listener, so repeated taps cannot start overlapping
				// loads before finishLoadMore runs.
				moreButton.setEnabled(false);
				listener.onLoadMore();
			}
		});
	}

	public void setOnRequestLiveListener(OnRequestLiveListener listener) {
		this.requestLiveListener = listener;
		if (adapter != null) {
			adapter.setOnRequestLiveListener(listener);
		}
	}
}
