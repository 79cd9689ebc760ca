/*
 * Shows a pageable list of knowledge points for either wrong-answer or saved questions, with an
 * HTML summary line of question and point counts above it. loadData asks ErrorStoreTask for one
 * page, by subject or by course depending on the hosting BaseErrorOrStoreActivity. The reply
 * arrives in responseListener, with msg.what 0 for failure and 1 for success, and a successful
 * reply goes to showPoints, which fills the list. Pull-to-refresh and load-more set the refreshing
 * or loadingMore flag and adjust offset and pageSize before calling loadData; showPoints then
 * reads those flags to decide whether to clear, append or rebind. Tapping a point row or the
 * summary line opens DoQuestionActivity, or ErrorOrStoreTransitActivity when there are more than
 * 100 questions.
 */
package com.obdera.chinaacc.phone.exam.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.ui.widget.LoadErrLayout;
import com.obdera.chinaacc.phone.app.ui.widget.LoadingLayout;
import com.obdera.chinaacc.phone.exam.adapter.PointAdapter;
import com.obdera.chinaacc.phone.exam.entity.ErrorStoreTotalInfo;
import com.obdera.chinaacc.phone.exam.entity.PointWithCount;
import com.obdera.chinaacc.phone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.chinaacc.phone.exam.task.ErrorStoreTask;
import com.obdera.chinaacc.phone.exam.ui.ErrorOrStoreTransitActivity;
import com.obdera.chinaacc.phone.exam.ui.base.BaseErrorOrStoreActivity;
import com.obdera.chinaacc.phone.faq.indicator.BasePager;
import com.obdera.chinaacc.phone.faq.indicator.PagerContainer;
import com.obdera.frame.log.Logger;
import com.obdera.frame.theme.ThemeColor;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.CustomToast;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ErrorOrStorePager extends BasePager {
	private TextView countText;
	private XListView listView;
	private LoadingLayout loadingLayout;
	private LoadErrLayout errorLayout;
	/**
	 * Set only by the constructor; when true, openAllQuestions adds a "source" extra to its
	 * intent.
	 */
	private boolean allSubjects;
	/**
	 * Created once over the points list, so it sees later additions; reset to null when points is
	 * rebuilt after an empty reply, so that a new adapter wraps the new list.
	 */
	private PointAdapter adapter;
	/**
	 * Filled from the container in initData; course-based queries and intents depend on it.
	 */
	private String courseId;
	// 与题目有关的信息
	private ErrorStoreTotalInfo totalInfo;
	// "0" 错题，"1" 收藏题
	private String storeMode;
	/**
	 * Set by onRefresh before loadData; it hides the full-screen loader and makes showPoints clear
	 * the old rows before adding the new page.
	 */
	private boolean refreshing;
	/**
	 * Set by onLoadMore; showPoints then appends, restores the scroll position and clears the
	 * flag.
	 */
	private boolean loadingMore;
	/**
	 * Parsed from the reply's question count; it keeps its old value when the count is not
	 * numeric.
	 */
	private int totalCount;
	/**
	 * offset and pageSize are passed unchanged to every ErrorStoreTask query; onRefresh and
	 * onLoadMore are the only places that change them.
	 */
	private int offset = 0;
	private int pageSize = 50;

	/**
	 * Shared with the adapter; set to null when a reply has no data and rebuilt on the next reply
	 * with data.
	 */
	private List<PointWithCount> points = new ArrayList<PointWithCount>();
	
	@Override
	public void onClick(View v) {

	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideLoading(){
		loadingLayout.setVisibility(View.GONE);
	}
	

	/**
	 * 
	 * 构造函数，需传入所关联的容器
	 * 
	 * @param context
	 * @param container
	 *            该界面的容器
	 */
	public ErrorOrStorePager(Context context, PagerContainer container,
			String storeMode, boolean allSubjects) {
		super(context, container);
		// storeMode chooses both the query in loadData and the cmd extra sent to the question
		// screens.
		this.storeMode = storeMode;
		this.allSubjects = allSubjects;
	}

	

	@Override
	public void initView() {
		// Relies on createView having set rootView. Pull-to-load stays off until showPoints
		// receives a full page.
		this.listView = (XListView) rootView
				.findViewById(R.id.lv_point_ques);
		this.listView.setPullLoadEnable(false);
		this.countText = (TextView) rootView
				.findViewById(R.id.tv_typeques_count);
		this.errorLayout = (LoadErrLayout) rootView
				.findViewById(R.id.load_err);
		this.loadingLayout = (LoadingLayout) rootView.findViewById(R.id.layerProgress);
	}

	@Override
	public void initListener() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openQuestion(position);
			}
		});

		this.countText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAllQuestions();
			}
		});

		// Routes the list's pull-to-refresh and load-more gestures to onRefresh and onLoadMore.
		this.listView.setXListViewListener(this, 1112211);

		// Retry reloads with whatever offset and pageSize are current.
		this.errorLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	/**
	 * 打开当前知识点选中的题目
	 * 
	 * @param position
	 *            list索引要减1
	 */
	protected void openQuestion(int position) {
		Intent intent = new Intent(context, DoQuestionActivity.class);
		// The list position is one ahead of the points index, so tapping position 1 opens
		// points.get(0).
		PointWithCount point = points.get(position - 1);
		if (StringUtil.isEmpty(point.getSubjectId())) {
			// 如果这个知识点没有subjectid,则用课程去取题
			intent.putExtra("siteCourseID", courseId);
		} else {
			intent.putExtra("siteCourseID", point.getSubjectId());
		}
		intent.putExtra("pointID", point.getPointId());
		intent.putExtra("pointName", point.getPointName());

		// cmd 6 asks for the point's wrong-answer questions and cmd 8 for its saved ones.
		if ("0".equals(storeMode)) {
			intent.putExtra("cmd", 6);
		} else {
			intent.putExtra("cmd", 8);
		}
		intent.putExtra("class", context.getClass());
		// totalInfo is already set here, because point rows exist only after a reply with data.
		intent.putExtra("quesTotalNum", totalInfo.getQuestionCount());

		// 带参数启动 doquestionactivity
		((Activity) context).startActivityForResult(intent, 147);
	}

	/**
	 * open all error or stored questions
	 */
	protected void openAllQuestions() {
		try {
			// if the number of questions is at most 100, then all can
			// be done , if not, then filter
			Class<?> startActivity = ErrorOrStoreTransitActivity.class;
			// A non-numeric count throws NumberFormatException, which is caught below, so nothing
			// is opened.
			int quesnum = Integer.parseInt(totalInfo.getQuestionCount());

			// With 80 questions, DoQuestionActivity opens with fromRow "1" and toRow "80"; with
			// 150, the transit activity opens without a row range.
			startActivity = quesnum <= 100 ? DoQuestionActivity.class
					: ErrorOrStoreTransitActivity.class;
			Intent intent = new Intent(context, startActivity);
			if (quesnum <= 100) {
				// 所有题目
				intent.putExtra("fromRow", "1");
				intent.putExtra("toRow", totalInfo.getQuestionCount());
			}
			intent.putExtra("siteCourseID", courseId);
			if ("0".equals(storeMode)) {
				// cmd 5 covers all wrong-answer questions and cmd 7 all saved ones.
				intent.putExtra("cmd", 5);
			} else {
				intent.putExtra("cmd", 7);
			}
			if (allSubjects) {
				intent.putExtra("source", "by_subjectid_reques_all");
			}
			intent.putExtra("class", context.getClass());
			intent.putExtra("quesTotalNum", totalInfo.getQuestionCount());
			// 带参数启动 doquestionactivity
			((Activity) context).startActivityForResult(intent, 258);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// The course id comes from the container and is used by course-based loads.
		this.courseId = container.getSiteCourseId();
	}

	/**
	 * 返回该界面的view
	 * 
	 * @return view对象
	 */
	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.error_or_store_pager, null);
		return rootView;
	}

	@Override
	public void loadData() {
		// Refresh and load-more skip the full-screen loading view.
		if (!refreshing && !loadingMore) {
			showLoading();
		}
		// The host context must be a BaseErrorOrStoreActivity, or this cast throws.
		BaseErrorOrStoreActivity ossa = (BaseErrorOrStoreActivity) context;
		Logger.info("ErrorOrStorePager", "getNetData...");

		/**
		 * 如果需要按照科目进行查询，则调用以下代码 否则，只需要按照课程id进行查询
		 */
		if (ossa.isBySubject()) {
			// A storeMode other than "0" or "1" sends no request, so the loading view stays shown.
			if ("0".equals(storeMode)) {
				new ErrorStoreTask(context,
						storeMode, responseListener).loadErrorsBySubject(
						ossa.getSubjectId(), offset, pageSize);
			} else if ("1".equals(storeMode)) {
				new ErrorStoreTask(context,
						storeMode, responseListener).loadStoresBySubject(
						ossa.getSubjectId(), offset, pageSize);
			}
		} else {
			if ("0".equals(storeMode)) {
				new ErrorStoreTask(
						context, storeMode, responseListener).loadErrorsByCourse(courseId, offset,
						pageSize);
			} else if ("1".equals(storeMode)) {
				new ErrorStoreTask(
						context, storeMode, responseListener).loadStoresByCourse(courseId, offset,
						pageSize);
			}
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	private void showPoints(String count,String pointCount, ArrayList<PointWithCount> pointsWithCount) {

		// set total num
		try {
			// An empty count becomes 0.
			totalCount = StringUtil.isEmpty(count) ? 0 : Integer
					.valueOf(count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// The first visible row is saved before the data changes, so that load-more can scroll
		// back to it.
		int sampos = listView.getFirstVisiblePosition();
		StringBuffer totalString = new StringBuffer();
		// The summary text is HTML: colorize wraps each number in a font tag, and Html.fromHtml
		// renders it.
		if ("0".equals(storeMode)) {
			totalString.append("错题集：" + "（错题" + colorize(""+count)
					+ "道；");
		} else if ("1".equals(storeMode)) {
			totalString.append("收藏题："+"（"+colorize(""+count)
					+"题；");
		}
		totalString.append("涉及知识点" + colorize(""+pointCount)
				+ "个）");
		countText.setText(Html.fromHtml(totalString.toString()));
		// On refresh the old rows are dropped, so the first page replaces them instead of being
		// appended.
		if (refreshing) {
			refreshing = false;
			this.points.clear();
		}
		// A page with fewer than 50 rows is treated as the last one. For example, 30 rows turn
		// pull-to-load off, while 50 turn it on.
		if (pointsWithCount.size() < 50) {
			this.listView.setPullLoadEnable(false);
		} else {
			this.listView.setPullLoadEnable(true);
		}
		this.points.addAll(pointsWithCount);
		if (adapter == null) {
			adapter = new PointAdapter(context, points);
		}
		// Load-more notifies the existing adapter and restores the saved row. Any other load calls
		// setAdapter, which rebinds the list from the top.
		if (loadingMore) {
			adapter.notifyDataSetChanged();
			listView.setSelection(sampos);

			loadingMore = false;
		} else {
			listView.setAdapter(adapter);
		}

	}

	/**
	 * Builds a font tag in the theme's highlight colour for Html.fromHtml.
	 */
	private String colorize(String text) {
		return "<font color=" + ThemeColor.getHighlightColor() + ">"
				+ text + "</font>";
	}

	private void showRetryPrompt() {
		this.errorLayout.setErrText("点击刷新，重新加载");
		this.errorLayout.setRetryImage(R.drawable.btn_refresh);
		this.errorLayout.showRetry(true);
		this.errorLayout
				.setRetryTextColorSelector(R.color.daytext_refresh_selector);
		this.errorLayout.setRetryText("刷新");
	}

	@Override
	public void onRefresh() {
		this.refreshing = true;
		// Refresh goes back to the first page of 50.
		this.offset = 0;
		this.pageSize = 50;
		loadData();
	}

	@Override
	public void onLoadMore() {
		this.loadingMore = true;
		// From pageSize 50, this gives offset 51 and pageSize 100; a second call gives offset 101
		// and pageSize 150.
		offset = pageSize + 1;
		pageSize += 50;
		loadData();
	}

	ErrorStoreTask.Callback responseListener = new ErrorStoreTask.Callback() {
		@Override
		public void onResult(Message msg) {
			// Both loading indicators are stopped before the outcome is handled, whichever case
			// follows.
			listView.stopLoad();
			hideLoading();
			switch (msg.what) {
			case 0:
				showRetryPrompt();
				errorLayout.showError(true);
				CustomToast.show(context, "获取数据失败");
				break;
			case 1:
				Object respObj = msg.obj;
				// A null object in a success reply means there is nothing to show: the no-data
				// text appears without a retry button, and both the list and the count line are
				// hidden.
				if (respObj == null) {
					errorLayout.showError(true);
					errorLayout.showRetry(false);
					if ("0".equals(storeMode)) {
						errorLayout.setErrText("该课程下无错题");
					} else if ("1".equals(storeMode)) {
						errorLayout.setErrText("该课程下无收藏题");
					}

					if (null != points) {
						points.clear();
					}
					// A null points list marks the rows as discarded; the next reply with data
					// recreates it together with the adapter.
					points = null;

					countText.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);

					return;
				}
				errorLayout.showError(false);
				listView.setVisibility(View.VISIBLE);
				if (points == null) {
					points = new ArrayList<PointWithCount>();
					adapter = null;
				}
				countText.setVisibility(View.VISIBLE);
				// Stores the reply so the open methods can read its question count and isDataEmpty
				// can report data.
				totalInfo = (ErrorStoreTotalInfo) respObj;
				showPoints(totalInfo.getQuestionCount(),totalInfo.getPointCount(),totalInfo.getPointList());
				break;
			}
		}
	};

	@Override
	public boolean isDataEmpty() {
		// Stays false after the first reply with data, even if a later reply is empty.
		return totalInfo == null;
	}
}
