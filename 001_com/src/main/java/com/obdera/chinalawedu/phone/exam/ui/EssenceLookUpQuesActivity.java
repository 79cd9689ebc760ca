/*
 * Shows one exam question, found by the "questionID" intent extra, as a list with a header for the
 * question title and a footer for the answer and analysis. loadData makes the footer visible and
 * calls loadQuestion, which checks the network and sends a Volley string request built from two
 * configured properties and the question parameters. QuestionDetailListener receives the response,
 * and a request error shows a retry panel whose button calls loadQuestion again. Requests carry
 * requestTag, so cancelRequest can drop any still pending.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.exam.adapter.QuestionAdapter;
import com.obdera.chinalawedu.phone.exam.request.QuestionParamsBuilder;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;

/**
 * 功能：查看原题的activity
 */
@SuppressLint("InflateParams")
public class EssenceLookUpQuesActivity extends BaseActivity {

	TextView questionTitleView, quesTypeView, rightAnswerView, quesCensusView,
			quesAnalysisView;
	ListView bodyListView;
	private String questionId;
	private TextView yourAnswerView, isRightView;
	private View headerView, footerView;
	private TextView leftBarView, rightBarView, titleView;
	LoadingLayout loadingLayout;
	LoadErrLayout loadErrLayout;
	QuestionAdapter adapter;
	/**
	 * Builds the query parameters for the detail request from the question id in loadQuestion.
	 */
	private QuestionParamsBuilder questionUrlBuilder;

	@Override
	protected void initLayout() {
		setContentView(R.layout.essence_look_up_ques);
	}

	@Override
	protected void initData() {
		questionUrlBuilder = new QuestionParamsBuilder(this);
		questionId = getIntent().getStringExtra("questionID");
	}

	@Override
	protected void initViews() {
		loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout);
		leftBarView = (TextView) findViewById(R.id.bar_left);
		ViewUtil.expandTouchArea(leftBarView, 0, 0, 0, 80);
		rightBarView = (TextView) findViewById(R.id.bar_right);
		rightBarView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText("查看原题");
		quesTypeView = (TextView) findViewById(R.id.tv_ques_type);

		bodyListView = (ListView) findViewById(R.id.lv_ques_body);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.day_test_header, null);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.day_test_footer, null);
		// The answer-comparison views in the footer are hidden because this screen shows the
		// original question only, not a user's attempt.
		footerView.findViewById(R.id.tv_your_answer).setVisibility(View.GONE);
		footerView.findViewById(R.id.tv_isright).setVisibility(View.GONE);
		footerView.findViewById(R.id.tv_youanswer_dsc).setVisibility(
				View.GONE);
		questionTitleView = (TextView) headerView
				.findViewById(R.id.tv_question_title);
		rightAnswerView = (TextView) footerView
				.findViewById(R.id.tv_right_answer);
		yourAnswerView = (TextView) footerView.findViewById(R.id.tv_your_answer);
		isRightView = (TextView) footerView.findViewById(R.id.tv_isright);
		quesCensusView = (TextView) footerView.findViewById(R.id.tv_ques_census);
		quesAnalysisView = (TextView) footerView
				.findViewById(R.id.tv_ques_analysis);
		// Applies a 15-pixel right margin to the analysis text.
		addRightMargin(quesAnalysisView);
		// Header and footer are added before the list gets an adapter, and they scroll together
		// with the answer options.
		bodyListView.addHeaderView(headerView);
		bodyListView.addFooterView(footerView);

	}

	/**
	 * Replaces the view's layout params with new wrap_content LinearLayout params whose right
	 * margin is 15 pixels, so any width or height set in the layout is dropped too.
	 */
	@SuppressLint("InlinedApi")
	private void addRightMargin(TextView textView) {
		// 为textView设置maegin
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 15;
		textView.setLayoutParams(lp);
	}

	@Override
	protected void initListeners() {
		leftBarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Retry re-runs the whole load, including the network check, so it can lead to the
		// no-network message as well.
		loadErrLayout.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadQuestion();
			}
		});

	}

	@Override
	protected void loadData() {
		// The footer is made visible before the request is sent.
		footerView.setVisibility(View.VISIBLE);
		loadQuestion();

	}

	/**
	 * 请求数据，通过volley
	 */
	final void loadQuestion() {
		// With no network, no request is made: the error text is shown with the retry button
		// hidden and a toast is raised, so the user has to leave and reopen to try again.
		if (NetUtil.isNetworkAvailable(context)) {
			loadingLayout.startLoading();
			// URL is the "examapi" base plus the "EXAM_QZ_GET_QUESTION_DETAIL" path, both from the
			// configuration properties, joined with the parameters built for questionId.
			String url = UrlUtil.buildUrl(ConfigManager.getInstance().getProperties()
					.getProperty("examapi")
					+ ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_GET_QUESTION_DETAIL"),
					questionUrlBuilder.build(questionId));
			StringRequest request = new StringRequest(url, new QuestionDetailListener(this), new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Any Volley failure, such as a timeout or a bad status, shows the retry view.
					showRetryView();
				}
			});
			// Tagging the request with requestTag lets cancelRequest cancel it by the same tag.
			BaseApplication.getInstance().addToRequestQueue(request, requestTag);

		} else {
			loadErrLayout.setErrText("无网络连接,请检查网络");
			loadErrLayout.showRetryButton(false);
			loadErrLayout.showError(true);
			ToastUtil.show(context, "请连接网络");
		}
	}

	/**
	 * Sets up the error panel with refresh image, text and colors, and shows it with the retry
	 * button visible.
	 */
	protected void showRetryView() {
		loadErrLayout.setErrText("点击刷新，重新加载");

		loadErrLayout.setRetryImage(R.drawable.btn_refresh);
		loadErrLayout.showRetryButton(true);
		loadErrLayout.setRetryTextColorSelector(R.color.daytext_refresh_selector);
		loadErrLayout.setRetryText("刷新");
		loadErrLayout.showError(true);
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void cancelRequest() {
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}
}
