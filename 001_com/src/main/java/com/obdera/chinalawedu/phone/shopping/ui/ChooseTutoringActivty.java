/*
 * Course-selection screen that shows courses from the local store in an expandable list, with a
 * search bar as its pull-down header. The server is asked for courses only when the store is
 * empty. CourseSaveTask writes the network result to CourseDao on a background thread and then
 * signals uiHandler. The handler reads the store again and rebuilds the adapter, so the list is
 * filled from the local store on every path. Search replaces the adapter's data with the store's
 * matches, and cancel puts back the full list. On each resume the cart badge is recounted from an
 * album cart or a default cart, chosen through PageExtra.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.db.CourseDao;
import com.obdera.chinalawedu.phone.app.entity.Course;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.task.CourseSaveTask;
import com.obdera.chinalawedu.phone.shopping.adapter.TutoringAdapter;
import com.obdera.chinalawedu.phone.shopping.cart.AlbumShopCart;
import com.obdera.chinalawedu.phone.shopping.cart.DefaultShopCart;
import com.obdera.chinalawedu.phone.shopping.cart.ShopCart;
import com.obdera.chinalawedu.phone.shopping.request.CourseListRequest;
import com.obdera.chinalawedu.phone.shopping.task.CourseListTask;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.chinalawedu.phone.shopping.widget.PullHeaderExlv;
import com.obdera.chinalawedu.phone.shopping.widget.SearchBar;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.UpdateTimeChecker;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseTutoringActivty extends BaseActivity implements CourseListTask.Callback {

	static final String TAG = ChooseTutoringActivty.class.getSimpleName();

	/**
	 * Full course list as last read from courseStore; refreshCourses hands it back to the adapter
	 * after a search.
	 */
	List<Course> courses;
	CourseDao courseStore;

	PullHeaderExlv tutorListView;
	TutoringAdapter adapter;
	private LoadErrLayout loadErrLayout;
	SearchBar searchBar;

	private Button leftButton;
	private Button rightButton;
	private TextView numTextView;

	List<Course> selectedCourses = new ArrayList<Course>();
	/**
	 * Rebuilt on every resume from the current PageExtra state and used here only to count items
	 * for the badge.
	 */
	private ShopCart courseSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initCourseData needs courseStore and tutorListView to be set already, so it must come
		// after super.onCreate.
		super.onCreate(savedInstanceState);

		initCourseData();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_tutoring);
	}

	private void initCourseData() {
		// Cached data wins: the network is asked only when the store holds no courses, and without
		// a network a warning toast is the only result and the list gets no adapter.
		if (hasLocalCourses()) {
			// 首先使用缓存数据
			showCourseList();
		} else {
			if (NetUtil.isNetAvailable(getApplicationContext())) {
				fetchCourses();
			} else {
				NetWarnHelper.show(getApplicationContext(), NetWarnHelper.ToastType.NET_WARN);
			}
		}
	}

	/**
	 * 获取所有的课程
	 */
	private void fetchCourses() {
		Logger.info(TAG, "获取所有课程");

		// needUpdate checks against the time that onSuccess saves under the COURSE_MAJOR_INTERFACE
		// property; when no update is due, the store is read again into courses and shown, even if
		// it is empty.
		if (!UpdateTimeChecker
				.needUpdate(
						1,
						ConfigManager.getInstance().getProperties()
								.getProperty("COURSE_MAJOR_INTERFACE"))) {
			// 只获取一次最新数据
			hasLocalCourses();
			showCourseList();
			return;
		}

		// The task reports back through onSuccess or onFail on this activity.
		CourseListTask fetcher = new CourseListTask(
				new CourseListRequest(
						getApplicationContext()));
		fetcher.setCallback(this);
		fetcher.start();
	}

	final void showCourseList() {
		// A null list becomes an empty one, so the adapter never receives null.
		if (courses == null) {
			courses = new ArrayList<Course>();
		}
		adapter = new TutoringAdapter(this, courses);
		tutorListView.setAdapter(adapter);
	}

	/**
	 * 
	 * @return true 本地存在课程数据
	 */
	private boolean hasLocalCourses() {
		// Also replaces the courses field as a side effect, so callers can show the list straight
		// after this check.
		courses = courseStore.queryAll();
		return courses != null && courses.size() > 0;
	}

	@Override
	protected void initVariables() {
		courseStore = new CourseDao(this);
	}

	@Override
	protected void findViews() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.shop_car_bg);
		numTextView = (TextView) findViewById(R.id.numTextView);
		tutorListView = (PullHeaderExlv) findViewById(R.id.tutor_and_topic);

		TextView titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText("选课中心");
		searchBar = new SearchBar(this);
		tutorListView.setHeader(searchBar);
		tutorListView.setHeaderAnim(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rubber));

		loadErrLayout = (LoadErrLayout) findViewById(R.id.loading_err);
		loadErrLayout.showRetryButton(false);
	}

	@Override
	protected void onResume() {
		if (PageExtra.isFromAlbum()) {
			courseSource = new AlbumShopCart(getApplicationContext(), PageExtra.getAlbumIds());
		} else {
			courseSource = new DefaultShopCart(getApplicationContext());
		}

		// The badge is recounted each time the screen returns, so items changed on the cart screen
		// show in the count.
		updateCount(courseSource.getItems().size());
		super.onResume();
	}

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(leftClickListener);
		rightButton.setOnClickListener(rightClickListener);
		tutorListView.setOnGroupClickListener(groupClickListener);
		tutorListView.setOnChildClickListener(childClickListener);
		searchBar.setCancelListener(cancelListener);
		searchBar.setSearchListener(searchListener);
		searchBar.setEditListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search or done key only hides the keyboard; the search itself
				// runs through searchListener.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					// 先隐藏键盘
					hideKeyboard();
					return true;
				}
				return false;
			}
		});
		searchBar.setEditTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(v);
				// Returning false lets the edit text still handle the touch itself.
				return false;
			}
		});
	}

	final void closeActivity() {
		finish();
	}

	final void refreshCourses() {
		// Restores the full list after a search and collapses the groups, so an expansion left
		// from the filtered view does not remain.
		adapter.setCourses(this.courses);
		adapter.notifyDataSetChanged();
		collapseAllGroups();
	}

	final void collapseAllGroups() {
		// Collapses each index from 0 up to the count of the list's adapter.
		for (int i = 0; i < tutorListView.getAdapter().getCount(); i++) {
			tutorListView.collapseGroup(i);
		}
	}

	@Override
	protected void initHandler() {
		// Any message triggers a new read of the store; the content of the message is not looked
		// at.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 课程保存后刷新列表
				courses = courseStore.queryAll();
				showCourseList();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;
		// Only the first back key event closes the screen; repeats while the key is held return
		// true and so do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}

		return rtn;
	}

	final void hideKeyboard() {
		// 没有控件有焦点时也没有键盘可隐藏
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showKeyboard(View v) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	protected void showLoading() {
		loadErrLayout.setLoadImage(R.drawable.course_img_jiazaiing);
		loadErrLayout.setErrText(R.string.buy_no_found);
		loadErrLayout.setVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		loadErrLayout.setVisibility(View.GONE);
	}

	@Override
	protected void release() {
	}

	private void updateCount(int count) {
		// A count of 0 hides the badge with INVISIBLE, which keeps its space; a count of 3 shows
		// "3".
		if (count == 0) {
			numTextView.setVisibility(View.INVISIBLE);
		} else {
			numTextView.setVisibility(View.VISIBLE);
			numTextView.setText(count + "");
		}
	}

	@Override
	public void onSuccess(Object result) {
		// The save runs on a new thread, and the list is redrawn only when uiHandler hears back;
		// until then the old or empty list stays.
		if (result != null) {
			@SuppressWarnings("unchecked")
			List<Course> courses = (List<Course>) result;
			if (courses != null) {
				// 保存课程列表
				new Thread(new CourseSaveTask(this, uiHandler, courses)).start();
			}
		}
		// The update time is saved even when result is null, so the next needUpdate check counts
		// from this fetch.
		UpdateTimeChecker.saveUpdateTime(ConfigManager.getInstance().getProperties()
				.getProperty("COURSE_MAJOR_INTERFACE"));
	}

	@Override
	public void onFail(Object result) {
		// On failure the screen falls back to what the store holds; with nothing cached the list
		// stays as it was.
		if (hasLocalCourses()) {
			showCourseList();
		}
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clearing the text and refreshing restores the full courses list; before any adapter
			// exists there is nothing to restore.
			searchBar.getEditText().setText("");
			// 显示全部课程
			if (adapter != null) {
				refreshCourses();
			}
		}
	};

	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			closeActivity();
		}
	};

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The FROM extra tells the cart screen which screen opened it; album mode reports
			// ElectiveCenterActivity.
			Intent intent = new Intent(ChooseTutoringActivty.this,
					ShoppingCartActivity.class);
			if (PageExtra.isFromAlbum()) {
				intent.putExtra("FROM", "ElectiveCenterActivity");
			} else {
				intent.putExtra("FROM", "ChooseTutoringActivty");
			}
			startActivity(intent);
		}
	};

	private View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏键盘
			hideKeyboard();
			// 按输入的文字搜索本地课程
			if (adapter != null) {
				// Only the adapter's data is replaced with the matches from the store, while
				// courses keeps the full list for cancel.
				adapter.setCourses(courseStore.search(searchBar.getEditContent()));
				adapter.notifyDataSetChanged();
			}
		}
	};

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			hideKeyboard();
			if (parent.isGroupExpanded(groupPosition)) {
				parent.collapseGroup(groupPosition);
			} else {
				parent.expandGroup(groupPosition);
			}
			// Returning true consumes the click, so the toggle above is the only expand or
			// collapse that happens.
			return true;
		}

	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			hideKeyboard();
			// Returning false keeps the default child-click handling after the keyboard is hidden.
			return false;
		}

	};

}
