/*
 * Lists the courses of one topic, fetched again by TopicCourseTask each time the screen resumes,
 * with a cart badge in the title bar. The topic and tutor come from intent extras when the screen
 * is opened from ChooseTutoringActivty, and from PageExtra otherwise. While data loads, a loading
 * layout replaces the list. onSuccess marks the courses with CourseMarker against the album ids.
 * It then builds a ShopCourseAdapter on the UI thread, tied to the current cart, and count changes
 * from the adapter update the badge.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.shopping.adapter.ShopCourseAdapter;
import com.obdera.chinalawedu.phone.shopping.cart.AlbumShopCart;
import com.obdera.chinalawedu.phone.shopping.cart.DefaultShopCart;
import com.obdera.chinalawedu.phone.shopping.cart.ShopCart;
import com.obdera.chinalawedu.phone.shopping.entity.ShopCourse;
import com.obdera.chinalawedu.phone.shopping.request.TopicCourseRequest;
import com.obdera.chinalawedu.phone.shopping.task.TopicCourseTask;
import com.obdera.chinalawedu.phone.shopping.util.CourseMarker;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;

import java.util.List;

public class ElectiveCenterActivity extends BaseActivity implements TopicCourseTask.Callback {

	private static final String TAG = ElectiveCenterActivity.class
			.getSimpleName();

	List<ShopCourse> courses;
	ListView listView;
	protected ShopCourseAdapter adapter;
	private ProgressDialog progressDialog;

	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TextView numTextView;

	private View aboutView;

	private String topicName;
	private String topicId;
	String tutorId;
	ImageView helpImageView;
	private LoadingLayout loadingLayout;
	private LoadErrLayout loadErrLayout;
	/**
	 * Recreated on every resume as an album cart or a default cart; the badge count and any new
	 * adapter both read from it.
	 */
	ShopCart courseSource;

	String defaultText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// applyTitle needs titleView and topicName to be set already; a null or empty name keeps
		// the title from the layout.
		applyTitle();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_center);
	}

	@Override
	protected void onResume() {
		// Each resume hides the list and starts a new fetch, so the course list is loaded again on
		// every return.
		updateLoadingState(null);
		loadCourses();
		if (PageExtra.isFromAlbum()) {
			courseSource = new AlbumShopCart(getApplicationContext(),
					PageExtra.getAlbumIds());
		} else {
			courseSource = new DefaultShopCart(getApplicationContext());
		}

		updateCount(courseSource.getItems().size());
		// Redraws the rows already shown until the new fetch replaces the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void initHandler() {
	}

	private void applyTitle() {
		if (topicName != null && topicName.length() > 0) {
			titleView.setText(topicName);
		}
	}

	@Override
	protected void initVariables() {
		Intent intent = getIntent();
		String intentFrom = intent.getStringExtra("FROM");
		// Only an exact FROM of ChooseTutoringActivty uses the extras; a missing extra or any
		// other value falls back to PageExtra, and if that throws, the error is only logged and
		// the fields keep their earlier values.
		if (intentFrom != null && intentFrom.equals("ChooseTutoringActivty")) {
			topicName = intent.getStringExtra("TopicName");
			topicId = intent.getStringExtra("TopicId");
			tutorId = intent.getStringExtra("tutorId");
		} else {
			try {
				topicName = PageExtra.getTopicName();
				topicId = PageExtra.getTopicId();
				tutorId = PageExtra.getTutorId();
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setBackgroundResource(R.drawable.shop_car_bg);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(rightClickListener);
		aboutView = findViewById(R.id.btn_shop_about);
		// The about button is shown only when the configured domain property equals this exact
		// value; otherwise it is INVISIBLE and keeps its space.
		if ("@academy.example".equals(ConfigManager.getInstance().getProperties().get("domain"))) {
			aboutView.setVisibility(View.VISIBLE);
		} else {
			aboutView.setVisibility(View.INVISIBLE);
		}
		titleView.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.class_list);
		numTextView = (TextView) findViewById(R.id.numTextView);
		helpImageView = (ImageView) findViewById(R.id.helpImageView);
		helpImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.loading_err);
	}

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(leftClickListener);
		aboutView.setOnClickListener(aboutClickListener);
	}

	/**
	 * state is null for the default loading text, "error" for the retry layout, or any other text
	 * to show as the loading message; each case hides the list until showList runs.
	 */
	private void updateLoadingState(final String state) {
		if ("error".equals(state)) {
			// Retry returns to the loading state and fetches again, the same steps as a resume.
			loadErrLayout.setRetryListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 重新加载数据
					updateLoadingState(null);
					loadCourses();
				}
			});
			loadErrLayout.setLoadImage(R.drawable.load_err);
			loadErrLayout.setErrText(R.string.global_loading_error_retry);
			loadErrLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setLoadImage(R.drawable.common_load);
			if (state == null) {
				loadingLayout.setLoadText(R.string.global_loading);
			} else {
				loadingLayout.setLoadText(state);
			}
			loadErrLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.GONE);
	}

	final void showList() {
		loadErrLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		// The dialog is closed only while it is still showing and the activity is not finishing.
		if (progressDialog != null && progressDialog.isShowing()
				&& context != null && !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onStop();
	}

	@Override
	protected void release() {
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 看那个页面启动的购物车界面
			Intent intent = new Intent(ElectiveCenterActivity.this,
					ShoppingCartActivity.class);
			// The FROM extra tells the cart screen which screen opened it, chosen by album mode
			// rather than by this class.
			if (PageExtra.isFromAlbum()) {
				intent.putExtra("FROM", "ElectiveCenterActivity");
			} else {
				intent.putExtra("FROM", "ChooseTutoringActivty");
			}
			startActivity(intent);
		}
	};

	/**
	 * 点击about
	 */
	private View.OnClickListener aboutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ElectiveCenterActivity.this,
					ShoppingIntroduceActivity.class);
			// ShoppingIntroduceActivity reads this tutorId extra to build its request URL.
			intent.putExtra("tutorId", tutorId);
			startActivity(intent);
		}
	};

	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The adapter calls this after it changes the cart, so the badge is recounted from
	 * courseSource.
	 */
	ShopCourseAdapter.ItemListener itemClickListener = new ShopCourseAdapter.ItemListener() {
		@Override
		public void onCountChanged() {
			// 更新数量
			updateCount(courseSource.getItems().size());
		}
	};

	/**
	 * 获取课程列表
	 */
	final void loadCourses() {
		TopicCourseTask fetcher = new TopicCourseTask(
				new TopicCourseRequest(topicId));
		fetcher.setCallback(this);
		fetcher.start();
	}

	private void updateCount(int count) {
		if (count == 0) {
			numTextView.setVisibility(View.INVISIBLE);
		} else {
			numTextView.setVisibility(View.VISIBLE);
			numTextView.setText(count + "");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data) {
		if (data != null) {
			// Marking runs on the thread that called back; only the view work is posted with
			// runOnUiThread.
			courses = (List<ShopCourse>) data;
			new CourseMarker(getApplicationContext(), PageExtra.getAlbumIds())
					.mark(courses);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter = new ShopCourseAdapter(
							ElectiveCenterActivity.this, courses, courseSource);
					adapter.setItemListener(itemClickListener);
					listView.setAdapter(adapter);
					showList();
				}
			});
		} else {
			// With null data the loading view gives way to the list as it stands, which may have
			// no adapter yet.
			showList();
		}
	}

	@Override
	public void onFail(Object data) {

	}

}
