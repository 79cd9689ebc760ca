/*
 * Builds one subject page of the daily practice: it loads the question for a chosen day, counts
 * seconds while it is unanswered, sends the chosen answer and opens a calendar to pick another
 * day. The constructor inflates the page, wires the submit and calendar buttons and loads today.
 * setSelectedDay and submit both go through send, which queues a Volley JSON request, and each
 * reply is dropped if the day it asked for is no longer the current one. showQuestion fills the
 * QuestionView and then either shows the stored result through showResult or shows the submit
 * button. tick is called from outside, once per second.
 */
package com.obdera.chinalawedu.phone.faq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.faq.daytest.CalendarActivity;
import com.obdera.chinalawedu.phone.faq.daytest.DayTestActivity;
import com.obdera.chinalawedu.phone.faq.indicator.BaseQuestionAdapter;
import com.obdera.chinalawedu.phone.faq.indicator.CourseIndicatorItem;
import com.obdera.chinalawedu.phone.find.QuestionView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 每日一练的一个科目页：某一天（默认今天）的题，计时，作答，和打开日历选别的日子。
 * 题: examapi + DAYTEST_QUESTION ?subjectID=&uid=&date= -> {"code":1,"question":{...},"done":{"answer","isRight","rightAnswer","analysis"}}
 * 答: examapi + DAYTEST_ANSWER ?subjectID=&uid=&date=&qid=&answer= -> {"code":1,"isRight":1,"rightAnswer","analysis"}
 */
public class DayTestIndicator extends BaseQuestionAdapter {

	/** 打开日历的请求码 */
	public static final int REQUEST_CALENDAR = 1;

	private final Activity activity;
	private final CourseIndicatorItem item;
	private final View view;
	private final TextView dateView;
	private final TextView timerView;
	private final TextView emptyView;
	private final QuestionView questionView;
	private final View submitView;
	/**
	 * The day now shown, as yyyy-MM-dd; it is also the key that stale replies are checked against.
	 */
	private String day;
	/**
	 * Seconds spent on the current question, reset to zero on every day change.
	 */
	private int seconds;
	/**
	 * Set once a result is shown; it stops tick from counting further.
	 */
	private boolean answered;

	public DayTestIndicator(Context context, CourseIndicatorItem item, Handler handler) {
		// The context must be an Activity, because the page starts the calendar for a result and
		// shows toasts on it; any other context throws ClassCastException here.
		this.activity = (Activity) context;
		this.item = item;
		view = View.inflate(context, R.layout.faq_daytest_page, null);
		dateView = (TextView) view.findViewById(R.id.daytest_date);
		timerView = (TextView) view.findViewById(R.id.daytest_timer);
		emptyView = (TextView) view.findViewById(R.id.daytest_empty);
		questionView = (QuestionView) view.findViewById(R.id.daytest_question);
		submitView = view.findViewById(R.id.daytest_submit);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		view.findViewById(R.id.daytest_calendar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCalendar();
			}
		});
		// Loads today's question at once, formatted as yyyy-MM-dd like every other day value this
		// page sends.
		setSelectedDay(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
	}

	@Override
	public View getView() {
		return view;
	}

	/** 换到某一天（yyyy-MM-dd）的题 */
	public void setSelectedDay(String day) {
		this.day = day;
		dateView.setText(day);
		// Timer state is cleared before the request, so the count from the old day never carries
		// over into the new one.
		seconds = 0;
		answered = false;
		timerView.setText(DayTestActivity.formatTime(0));
		Properties p = ConfigManager.getInstance().getProperties();
		// Uri.Builder encodes each value, so subject id, uid and day go into the query string
		// safely whatever characters they hold.
		String url = Uri.parse(p.getProperty("examapi") + p.getProperty("DAYTEST_QUESTION")).buildUpon()
				.appendQueryParameter("subjectID", item.getSubjectId()).appendQueryParameter("uid", AppConfig.getUid())
				.appendQueryParameter("date", day).build().toString();
		// Remembers the requested day; if the user switches days again before this reply comes,
		// the reply is ignored instead of overwriting the newer page.
		final String asked = day;
		send(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (asked.equals(DayTestIndicator.this.day)) {
					showQuestion(response);
				}
			}
		});
	}

	/** 计时一秒（做完的题不再计时） */
	public void tick() {
		// Counts only while a question is loaded and not yet answered, so the empty page and a
		// finished question leave the timer still.
		if (!answered && questionView.getData() != null) {
			seconds++;
			timerView.setText(DayTestActivity.formatTime(seconds));
		}
	}

	private void showQuestion(JSONObject response) {
		JSONObject q = response.optJSONObject("question");
		// A code other than 1, or no question object, shows the empty text and hides both the
		// question and the submit button.
		if (response.optInt("code") != 1 || q == null) {
			emptyView.setVisibility(View.VISIBLE);
			questionView.setVisibility(View.GONE);
			submitView.setVisibility(View.GONE);
			return;
		}
		ArrayList<String> options = new ArrayList<String>();
		JSONArray array = q.optJSONArray("options");
		// A missing options array leaves the list empty instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			options.add(array.optString(i));
		}
		Question question = new Question(q.optString("questionID"), q.optInt("quesType"), q.optString("typeName"),
				q.optString("content"), options, null, null, 0);
		// The question carries its day, which openCalendar later passes on to the calendar.
		question.setDate(day);
		emptyView.setVisibility(View.GONE);
		questionView.setVisibility(View.VISIBLE);
		questionView.setData(question);
		questionView.setClickable(true);
		// A done object means this day was already answered; its stored answer and result are
		// shown and the submit button stays hidden.
		JSONObject done = response.optJSONObject("done");
		if (done != null) {
			showResult(done.optString("answer"), done);
		} else {
			submitView.setVisibility(View.VISIBLE);
		}
	}

	private void showResult(String answer, JSONObject result) {
		// Marking answered first stops tick at once.
		answered = true;
		questionView.setUserAnswer(answer);
		questionView.setRightAnswer(result.optString("rightAnswer"));
		questionView.setIsRight(result.optInt("isRight") == 1);
		questionView.setAnalysis(result.optString("analysis"));
		questionView.showFooter();
		// The view is made unclickable so the choice can no longer change after the result is
		// shown.
		questionView.setClickable(false);
		submitView.setVisibility(View.GONE);
	}

	private void submit() {
		Question question = questionView.getData();
		List<String> chosen = new ArrayList<String>(questionView.getChosenOptions());
		// Without a loaded question or at least one chosen option, a prompt is shown and nothing
		// is sent.
		if (question == null || chosen.isEmpty()) {
			ToastUtil.showMessage(activity, "请选择答案");
			return;
		}
		// Sorting makes the answer independent of click order: choosing C then A gives the same
		// joined text as A then C.
		Collections.sort(chosen);
		final String answer = StringUtil.join(chosen);
		Properties p = ConfigManager.getInstance().getProperties();
		String url = Uri.parse(p.getProperty("examapi") + p.getProperty("DAYTEST_ANSWER")).buildUpon()
				.appendQueryParameter("subjectID", item.getSubjectId()).appendQueryParameter("uid", AppConfig.getUid())
				.appendQueryParameter("date", day).appendQueryParameter("qid", question.getQuestionId())
				.appendQueryParameter("answer", answer).build().toString();
		final String asked = day;
		send(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply for a day the user has already left is dropped.
				if (!asked.equals(DayTestIndicator.this.day)) {
					return;
				}
				// On code 1 the sent answer is shown with the server's right answer and analysis;
				// otherwise the server's msg, or a default failure text, is toasted and the
				// question stays open.
				if (response.optInt("code") == 1) {
					showResult(answer, response);
				} else {
					ToastUtil.showMessage(activity, response.optString("msg", "提交失败"));
				}
			}
		});
	}

	/** 日历: 带上当前这道题（它的日期定日历的月份）和科目 */
	private void openCalendar() {
		Question question = questionView.getData();
		// With no loaded question, a blank placeholder carrying only the current day is sent, so
		// the calendar still gets a day to work from.
		if (question == null) {
			question = new Question("", 0, "", "", null, null, null, 0);
			question.setDate(day);
		}
		Intent intent = new Intent(activity, CalendarActivity.class);
		intent.putExtra("question", question);
		intent.putExtra("subjectid", item.getSubjectId());
		intent.putExtra("subjectname", item.getSubjectName());
		// The picked day comes back to the hosting activity's onActivityResult under
		// REQUEST_CALENDAR, not to this class.
		activity.startActivityForResult(intent, REQUEST_CALENDAR);
	}

	private void send(String url, Response.Listener<JSONObject> listener) {
		// With a null body this Volley constructor makes a GET request; on any network error only
		// the toast runs, so the page keeps what it showed before.
		JsonObjectRequest request = new JsonObjectRequest(url, null, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(activity, "获取数据失败,请检查网络");
			}
		});
		// Every request from these pages is queued under the same tag.
		BaseApplication.getInstance().addToRequestQueue(request, "DayTestIndicator");
	}
}
