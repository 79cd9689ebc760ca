/*
 * Shows a learning-report screen made of seven self-loading widgets and refreshes all of them
 * through a pull-to-refresh layout. onCreate resolves the user and course the same way
 * BaoGaoActivity does, wires up the title, back button and widgets, then starts the first refresh.
 * Each refresh gives every widget the same uid, course id and shared ReportHandler, and each
 * widget loads its own data. onDestroy cancels the widgets' pending requests.
 */
package com.obdera.chinalawedu.phone.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.widget.FiveNumberView;
import com.obdera.chinalawedu.phone.report.widget.BrokenLine;
import com.obdera.chinalawedu.phone.report.widget.ComplexCircleView;
import com.obdera.chinalawedu.phone.report.widget.ProficiencyView;
import com.obdera.chinalawedu.phone.report.widget.RedGreenBarsView;
import com.obdera.chinalawedu.phone.report.widget.ShadeView;
import com.obdera.chinalawedu.phone.report.widget.ThreeColorCircleView;
import com.obdera.chinalawedu.phone.shopping.util.NetWarnHelper;
import com.obdera.frame.util.NetUtil;

public class ReportActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ComplexCircleView circleView;
	private String uid;
	private String courseId;
	private String courseName;
	/**
	 * Built in the constructor so it already exists before onCreate; every widget load call
	 * reports back through this one handler.
	 */
	private Handler handler;
	/** 刷新器 */
	SwipeRefreshLayout refreshLayout;
	private ShadeView shadeView;
	private RedGreenBarsView barsView;
	private ProficiencyView proficiencyView;
	private ThreeColorCircleView threeColorCircleView;
	private FiveNumberView fiveNumberView;
	private BrokenLine brokenLine;

	/**
	 * Reset to zero at the start of each refresh, before any widget load begins.
	 */
	int pendingCount = 0;

	public ReportActivity() {
		super();
		handler = new ReportHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.report);
		Intent intent = this.getIntent();
		if (intent != null) {
			uid = intent.getStringExtra("uid");
			courseId = intent.getStringExtra("courseId");
			courseName = intent.getStringExtra("courseName");
			if (TextUtils.isEmpty(uid)){
				uid = AppConfig.getUid();
				courseId = AppConfig.getCourseId();
				courseName = AppConfig.getCourseName();
			}
		} else {
			uid = AppConfig.getUid();
			courseId = AppConfig.getCourseId();
			courseName = AppConfig.getCourseName();
		}

		TextView title = (TextView) this.findViewById(R.id.bar_title);
		title.setSingleLine(false);
		SpannableStringBuilder style = new SpannableStringBuilder();
		// Example: a course name of "ABC" gives a span from index 1 to 3, so "A" keeps the normal
		// size and "BC" is drawn at 60%. Math.min keeps the span start inside the text when the
		// name is empty.
		style.append("").append(courseName);
		style.setSpan(new RelativeSizeSpan(0.6f), Math.min("".length() + 1, style.length()), style
				.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		title.setText(style);

		View ivBack = this.findViewById(R.id.bar_left);
		ivBack.setOnClickListener(new BackClickListener(this));
		// The right title-bar slot is hidden but keeps its space, because INVISIBLE is used rather
		// than GONE.
		this.findViewById(R.id.bar_right).setVisibility(View.INVISIBLE);
		
		circleView = (ComplexCircleView) findViewById(R.id.ccv);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		int color = getResources().getColor(R.color.white);
		// The refresh spinner cycles white, red, orange, white.
		refreshLayout.setColorSchemeColors(color, 
				Color.parseColor("#ff3333"), Color.parseColor("#ff9900"), color);
		refreshLayout.setOnRefreshListener(this);

		fiveNumberView = (FiveNumberView) this.findViewById(R.id.fiveNumView);
		brokenLine = (BrokenLine) this.findViewById(R.id.brokenLine);
		// The same view id is looked up again below as proficiencyView, so this call configures
		// that same widget before it loads.
		ProficiencyView proficiencyViewCopy = (ProficiencyView) this
				.findViewById(R.id.proficiencyView);
		proficiencyViewCopy.setUpView(50f);

		shadeView = (ShadeView) this.findViewById(R.id.shade);
		barsView = (RedGreenBarsView) this.findViewById(R.id.rgbar);
		proficiencyView = (ProficiencyView) this
				.findViewById(R.id.proficiencyView);
		threeColorCircleView = (ThreeColorCircleView) this
				.findViewById(R.id.tccv);

		// The spinner is switched on by hand because onRefresh is called directly here rather than
		// by a swipe.
		refreshLayout.setRefreshing(true);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		pendingCount = 0;
		// Without a connection no load starts; the spinner is stopped and a network warning toast
		// is shown instead.
		if (NetUtil.isConnected(this.getApplicationContext())) {
			// Every widget gets the same handler. ComplexCircleView, for instance, sends
			// ReportHandler.PART_DONE to it at once when the uid or course id is empty.
			circleView.loadReport(uid, courseId, handler);

			fiveNumberView.loadReport(uid, courseId, handler);
			shadeView.loadReport(uid, courseId, handler);
			barsView.loadReport(uid, courseId, handler);
			proficiencyView.loadReport(uid, courseId, handler);
			threeColorCircleView.loadReport(uid, courseId, handler);
			brokenLine.loadData(uid, courseId, handler);
		} else {
			refreshLayout.setRefreshing(false);
			NetWarnHelper.showToast(this.getApplicationContext(),
					NetWarnHelper.ToastType.NET_WARN);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels in-flight work for these six widgets; ComplexCircleView's cancelRequest cancels
		// its queued Volley request and clears it.
		circleView.cancelRequest();
		shadeView.cancelRequest();
		barsView.cancelRequest();
		proficiencyView.cancelRequest();
		threeColorCircleView.cancelRequest();
		fiveNumberView.cancelRequest();
	}

}
