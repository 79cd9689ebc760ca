/*
 * Shows a question reached by a shake: initData shows a progress dialog and loadQuestion picks a
 * random id from the user's saved subjects. If there is none, it first asks for the user's exams
 * through PushRegistrar, and otherwise requests the question from ShakeApi. Listeners handle the
 * responses; submitAnswer sends the chosen answer, and showCoinAnimation plays the coin GIF and
 * sound and posts message 1020 to QuestionHandler. A single progress dialog is kept in
 * progressDialog by showProgress and dismissProgress.
 */
package com.obdera.chinalawedu.phone.find;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.helper.PushRegistrar;
import com.obdera.chinalawedu.phone.app.util.SoundPlayer;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.data.SubjectInfo;
import com.obdera.chinalawedu.phone.app.service.SubjectService;
import com.obdera.chinalawedu.phone.app.ui.widget.GifView;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇结果页面(习题)
 *
 */
public class ShakeQuestionActivity extends BaseActivity {
	private Handler handler = new QuestionHandler(this);
	private ProgressDialog progressDialog;

	private TextView submitView;
	private TextView typeView;

	View bottomView;
	View errorView;
	QuestionView questionView;

	GifView gifView;
	private SoundPlayer coinPlayer;

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.bar_title)).setText("摇到习题");
		bottomView = findViewById(R.id.bottom);
		View backBtn = findViewById(R.id.bar_left);
		// Widens the back button's touch area by 100 on its bottom side.
		ViewUtil.expandTouchArea(backBtn, 0, 0, 0, 100);
		backBtn.setOnClickListener(new BackClickListener(this));
		submitView = (TextView) findViewById(R.id.submit);
		questionView = (QuestionView) findViewById(R.id.qv);
		typeView = (TextView) findViewById(R.id.type);
		errorView = findViewById(R.id.tvErr);

		gifView = (GifView) findViewById(R.id.gifView);
		// A separate player that holds only the coin sound, used by playCoinSound.
		coinPlayer = new SoundPlayer(getApplicationContext(), R.raw.shake_coin);
	}

	@Override
	protected void initData() {
		showProgress("正在获取题目...");
		loadQuestion();
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void release() {

	}

	@Override
	protected void cancelRequest() {
		// Only requests queued with requestTag are dropped; the answer request from submitAnswer
		// is queued without a tag.
		com.obdera.frame.activity.BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_shake_ques);

	}

	@Override
	protected void setListeners() {
		submitView.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * 加载习题
	 */
	private void loadQuestion() {
		String pickRandomQuestionId = pickRandomQuestionId();
		// Nothing could be picked, so the user's exams are requested first and
		// QuestionLoadListener carries the load on from there.
		if (TextUtils.isEmpty(pickRandomQuestionId)) {
			Log.v(TAG, "我的考试为空,请求我的考试");
			// 我的考试为空,请求我的考试
			PushRegistrar.requestMyExams(this.context,
					new QuestionLoadListener(this));
		} else {
			requestQuestion(pickRandomQuestionId);
		}

	}

	/**
	 * 请求网络数据
	 */
	final void requestQuestion(String qid) {
		String url = ShakeApi.getQuestionUrl(qid, PhoneUtil.getVersionName(this.getApplicationContext()));
		Log.v("shake", url);
		com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(url,
				new QuestionResponseListener(this), new QuestionErrorListener(this));
		com.obdera.frame.activity.BaseApplication.getInstance().addToRequestQueue(jsonRequest, requestTag);
	}

	/**
	 * 从我的考试中随机选择一个
	 */
	final String pickRandomQuestionId() {
		// The id of the chosen subject is returned as the question id.
		ArrayList<SubjectInfo> myExams = SubjectService
				.getSubjects(AppConfig.getUid());
		List<String> qids = new ArrayList<String>();
		if (!myExams.isEmpty()) {
			// Gives an index from 0 to size minus 1; for example, with 3 subjects and a random
			// value of 0.7, floor(2.1) selects index 2.
			int idx = (int) Math.floor(Math.random() * myExams.size());
			SubjectInfo exam = myExams.get(idx);
			if (exam != null) {
				qids.add(exam.getId());
			}
		}
		// The list holds zero or one id, so the join gives either that id or the joined empty
		// list.
		return StringUtil.join(qids);
	}

	/**
	 * 显示习题类型
	 */
	void showQuestionType(Question qt) {
		// Type 1 is single choice, 2 multiple choice and 3 true or false; any other type leaves
		// the label unchanged.
		switch (qt.getType()) {
		case 1:
			typeView.setText("单选题");
			break;
		case 2:
			typeView.setText("多选题");
			break;
		case 3:
			typeView.setText("判断题");
			break;
		default:
			break;
		}
	}

	/**
	 * 提交答案
	 *
	 * @param qid
	 *            题目id
	 * @param yourAnswer
	 *            用户答案
	 */
	protected void submitAnswer(String qid, String yourAnswer) {
		// Sends the user id, VIP flag, question id, answer and app version; the answer is also
		// given to the response listener.
		String url = ShakeApi.getAnswerUrl(AppConfig.getUid(),
				AppConfig.getVipFlag(), qid, yourAnswer, PhoneUtil.getVersionName(getApplicationContext()));
		Log.v(TAG, url);
		com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(url,
				new AnswerResponseListener(this, yourAnswer), new AnswerErrorListener(this));
		com.obdera.frame.activity.BaseApplication.getInstance().addToRequestQueue(jsonRequest);
	}

	/**
	 * 显示金币动画
	 */
	protected void showCoinAnimation(int delay) {
		gifView.setMovieResource(R.raw.find_coin);
		gifView.setVisibility(View.VISIBLE);

		// Message 1020 carries the caller's delay as its object and reaches the handler after a
		// fixed 1000 ms.
		Message hide = Message.obtain();
		hide.what = 1020;
		hide.obj = delay;
		handler.sendMessageDelayed(hide, 1000);

		playCoinSound();

	}

	/**
	 * 播放金币声音
	 */
	private void playCoinSound() {
		coinPlayer.play();
	}

	/**
	 * 隐藏所有进度条
	 */
	protected void dismissProgress() {
		// Does nothing when no dialog is shown, so it can be called more than once.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 显示等待框
	 */
	protected void showProgress(String msg) {

		// Cancels any earlier dialog first, so only one is ever tracked.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		// The user cannot dismiss it with back; only dismissProgress or a new showProgress closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
