/*
 * Runs one exam paper session. It reads the paper, center, cwID and cmd from the launching intent,
 * loads the questions on a background thread, and shows them one per page in a ViewFlow through a
 * pager adapter. Answers live in maps keyed by question id (option picks, short-answer text,
 * scores); the answer card, submit and favorite actions read them together with currentIndex. For
 * cmd 0, saveProgress writes progress to an app-private file and, when external storage is
 * available, to a copy there; startPaper reads it back through loadProgress, which then deletes
 * both copies. Question fetches, favorites and error uploads go through the application request
 * queue, with callback objects that report back to this activity.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.dialog.BuyCourseDialog;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.db.ExamFavoriteDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.exam.task.ExamRequestTask;
import com.obdera.chinalawedu.phone.exam.util.ErrorJsonBuilder;
import com.obdera.chinalawedu.phone.faq.ui.FaqTopicActivity;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 考试答题页面 通过传入不同的cmd类型，做不同的处理
 * */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ExamActivity extends BaseActivity implements View.OnClickListener {
	/** 上下文对象 */
	ExamActivity context;
	/** 试卷对象 */
	public ExamPaper paper;
	/** 试卷中心对象 */
	public ExamCenter center;
	/** 传入的cwID */
	private String cwId;
	/** 试卷分数ID */
	int paperScoreId;
	/**
	 * Rebuilt on each answer-card click from the keys of optionAnswers and then shortAnswers, so
	 * an id held in both maps appears twice.
	 */
	public ArrayList<String> doneQuestionIds;
	/** 整份试卷所有的question_id */
	ArrayList<String> questionIds;
	/** 试题信息 QuestionId,QuestionInfo */
	HashMap<String, QuestionInfo> questionMap;
	/** 当前试题ID */
	String currentQuestionId;
	/** 是否已经开始做题 */
	public boolean paperStarted;
	/** 当前试题的索引 */
	int currentIndex;
	// 标题
	TextView titleTextView;
	// 试卷分区名
	TextView partNameTextView;
	// 当前所在试题的题号数
	TextView countTextView;
	/**
	 * Created elsewhere; dismissProgress only cancels it when it exists and is showing.
	 */
	public ProgressDialog progressDialog;
	// 交卷按钮
	TextView rightButton;
	//收藏
	TextView favoriteButton;
	//加载页面
	private LoadingLayout loadingLayout;
	//提问按钮
	TextView askButton;
	//显示答案
	TextView showAnswerButton;
	private TextView calcButton;

	/** 试题的滑动类 **/
	/** 试题的滚动（viewflow：开源控件）*/
	ViewFlow viewFlow;
	/** 答题的各种类型的adapter */
	com.obdera.chinalawedu.phone.exam.adapter.QuestionPagerAdapter2 adapter;

	/** 试题每个答案对应的序号 HashMap<String, ArrayList<Integer>> */
	public HashMap<String, ArrayList<Integer>> optionAnswers = new HashMap<String, ArrayList<Integer>>();
	/** HashMap<String, String> (question_id, 简答的answer) */
	public HashMap<String, String> shortAnswers = new HashMap<String, String>();
	/** 分析题的分数，key=试题ID */
	public HashMap<String, Float> scores = new HashMap<String, Float>();
	/** 显示答案中的选项所对应的试题序号 */
	public int shownAnswerIndex = -1;
	/**
	 * Error entries that submitErrorQuestions serializes with ErrorJsonBuilder; when the list is
	 * empty it sends "{errors:[]}" instead.
	 */
	List<Map<String, String>> errorList = new ArrayList<Map<String, String>>();

	/**
	 * Used to tell whether the ViewFlow sits between pages. With a width of 1080, a scrollX of
	 * 1620 leaves a remainder of 540, so the button action is deferred.
	 */
	private int screenWidth;

	/** 判断是否显示 */
	boolean isResumed;
	/** 判断是否第一次加载 如果第一次加载 需要从网上获取题目 否则 会显示没有试题的界面 **/
	private boolean firstLoad = true;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void initLayout() {
		// Keeps the screen on for the whole session, since the window flag stays set until the
		// activity goes away.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置屏幕常亮
		setContentView(R.layout.exam_layout);
		// On API levels above 9, the thread policy permits all operations, so disk or network work
		// on the main thread is not reported by StrictMode.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Registers in ActivityStack so the answer-card branch can look for an open
		// QuestionListActivity; onDestroy removes the entry.
		ActivityStack.activities.add(this);
	}

	@Override
	protected void initData() {
		context = this;
		// paper and center are dereferenced without null checks in findViews and later methods, so
		// the launching intent must supply both.
		paper = (ExamPaper) getIntent().getSerializableExtra("paper");
		center = (ExamCenter) getIntent().getSerializableExtra("center");
		cwId = getIntent().getStringExtra("cwID");
		// A missing cmd extra defaults to 0, the answering mode that saves and restores progress.
		cmd = getIntent().getIntExtra("cmd", 0);
		// The encoder is built once here and used for the favorite and error-upload request
		// parameters.
		paramBuilder = new com.obdera.chinalawedu.phone.exam.util.AnswerEncoder(context);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	@Override
	protected void findViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		countTextView = (TextView) findViewById(R.id.countTextView);
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		titleTextView.setText(paper.getPaperName());
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setText("交卷");
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		// The submit button starts invisible; nothing shown here makes it visible.
		rightButton.setVisibility(View.INVISIBLE);
		// favorite
		favoriteButton = (TextView) findViewById(R.id.Button_favorite);
		// ask
		askButton = (TextView) findViewById(R.id.Button_ask);
		// showAnser
		showAnswerButton = (TextView) findViewById(R.id.showAnswerButton);
		//计算器
		calcButton = (TextView) findViewById(R.id.Button_calc);
	}

	@Override
	protected void setListeners() {
		// 交卷
		rightButton.setOnClickListener(this);
		// 收藏本题
		favoriteButton.setOnClickListener(this);
		// 提问
		askButton.setOnClickListener(this);
		// 计算器
		calcButton.setOnClickListener(this);
		// 显示答案
		if (com.obdera.chinalawedu.phone.app.config.AppConfig.isAnswerHidden()) {
			showAnswerButton.setVisibility(View.GONE);
		} else {
			showAnswerButton.setOnClickListener(this);
		}

		// 退出
		View btn_left = findViewById(R.id.leftButton);
		// Enlarges the back button's touch area by the given margins so it is easier to hit.
		ViewUtil.expandTouchArea(btn_left, 20, 20, 80, 80);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		TextView rightbtn = (TextView) findViewById(R.id.Button_card);
		rightbtn.setText("答题卡");
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(this);
		
		ImageView helpImageView = (ImageView)findViewById(R.id.helpExamImageView);
		helpImageView.setOnClickListener(this);

		partNameTextView = (TextView) findViewById(R.id.recordPaperPartNameTextView);

		// Page changes in the ViewFlow are reported to QuestionSwitchListener.
		viewFlow.setOnViewSwitchListener(new QuestionSwitchListener(this));
	}

	@Override
	protected void loadData() {
		// Loading runs off the UI thread in LoadDataThread.
		LoadDataThread loadDataThread = new LoadDataThread(this);
		loadDataThread.start();
	}

	@Override
	protected void release() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so ActivityStack no longer reports this screen.
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	/**
	 * 隐藏加载数据
	 * */
	public void hideLoading() {
		loadingLayout.stop();
		loadingLayout.setVisibility(View.GONE);
	}


	/**
	 * 显示题目数量
	 */
	public void updateCountText() {
		// Shows a 1-based position, so index 0 of 20 questions reads "1/20"; questionIds must
		// already be loaded.
		countTextView.setText((currentIndex + 1) + "/" + questionIds.size());
	}
	
	/**
	 * 刷新数据，开始答题
	 * */
	final void startPaper() {
		paperStarted = true;
		currentIndex = 0;
		if (questionIds != null && questionIds.size() > 0) {
			// loadProgress may replace the answer maps, currentIndex and useTime with saved
			// values.
			loadProgress(); // 读取答题进度
			BaseApplication app = (BaseApplication) getApplication();
			// Clears the application cache before the adapter is built.
			app.getCache().clear();
			// Guards against a saved index beyond the current list: a saved 25 with 20 questions
			// restarts at 0.
			if (currentIndex >= questionIds.size()) {
				currentIndex = 0;
			}
			// Shows the answered count rather than the position: the two int sizes add before
			// string concatenation, so 3 option and 2 short answers of 20 read "5/20".
			countTextView.setText(optionAnswers.size() + shortAnswers.size()	+ "/" + questionIds.size());

			timerHandler = new TimerHandler(this);
			// The first timer tick is posted one second after the paper starts.
			timerHandler.postDelayed(timerTask, 1000);
			// 初始化第一题
			currentQuestionId = questionIds.get(currentIndex);
			hideLoading();

			adapter = new com.obdera.chinalawedu.phone.exam.adapter.QuestionPagerAdapter2(questionIds, context, questionMap, viewFlow, center.getSiteCourseId(), paper.getPaperId() + "");

			// Opens the ViewFlow at the restored index instead of the first page.
			viewFlow.setAdapter(adapter, currentIndex);
		} else {
			// Only cmd 0 or 2 with a connection refetches questions, and only on the first empty
			// load; the screen then waits for them. Later empty loads just show the no-questions
			// toast. Every other empty branch finishes the activity.
			if (cmd == 0 || cmd == 2) {
				if (NetUtil.isConnected(context)) {
					if (firstLoad) { // 如果第一次加载 没有试题的话重新获取试题
						requestPaperQuestions();
						firstLoad = false;
						return;
					} else {
						ToastUtil.show(context, R.string.exam_no_question);
					}
				} else {
					ToastUtil.show(context, R.string.global_no_internet); // 没有试题且无网络
				}
			} else {
				ToastUtil.show(context, "没有试题");
			}
			finish();
		}
	}

	/**
	 * 上传做过的试题
	 * */
	public void syncPaper() {
		new SyncPaperThread(this).start();
	}

	/**
	 * 请求考试试题
	 * */
	@SuppressLint("SimpleDateFormat")
	public void requestPaperQuestions() {

		Map<String, String> params = new HashMap<String, String>();
		// The date uses the device's local time zone and enters both the hash and the time
		// parameter.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String pkey = "";
		// The two listed domains hash the paper view id, a literal "1", the date and one
		// configured property; every other domain omits the "1" and uses a different property.
		if (BaseApplication.domain != "@chinaacc.com"
				&& BaseApplication.domain != "@zikao365.com") {
			pkey = com.obdera.frame.crypto.HashUtil.hash(paper.getPaperViewId() + time
					+ ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY4"));
		} else {
			pkey = com.obdera.frame.crypto.HashUtil.hash(paper.getPaperViewId() + "1" + time
					+ ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
		}
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("paperViewID", paper.getPaperViewId());
		params.put("platformSource", "1");
		// Adds a fresh random long to each request.
		params.put("random", String.valueOf(new Random().nextLong()));

		String url = ConfigManager.getInstance().getProperties().getProperty("examapi")
				+ ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE");
		url = UrlUtil.buildUrl(url, params);
		// The task reports through dataHandler and PaperCallback, which receive the fetched
		// questions.
		com.obdera.chinalawedu.phone.exam.task.PaperQuestionsTask iHandleTask = new com.obdera.chinalawedu.phone.exam.task.PaperQuestionsTask(
				dataHandler, context, url, new PaperCallback(this));
		BaseApplication.getInstance().addToRequestQueue(iHandleTask);
	}

	private void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("您是否要停止做题？");
		// The positive button, labelled 取消, goes to ExitOkListener; the negative button, 暂停做题,
		// goes to ExitCancelListener.
		builder.setPositiveButton("取消", new ExitOkListener(this));
		builder.setNegativeButton("暂停做题", new ExitCancelListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// In cmd 1 the screen closes without asking, matching the back button in the title bar.
		if (cmd != 1) {
			confirmExit();
		} else {
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.helpExamImageView) {
			// 帮助图标不做处理
		} else if (id == R.id.leftButton) {
			if (cmd != 1) {
				confirmExit();
			} else {
				finish();
			}
		} else if (id == R.id.Button_card) {
			// Ignored while the loading layout is visible, since the question list is not ready
			// yet.
			if (!loadingLayout.isShown()) {
				Intent intent = new Intent(context, QuestionListActivity.class);
				// In cmd 1, if a QuestionListActivity is already in ActivityStack, this screen
				// just finishes to return to it. Otherwise it forwards all launching extras plus
				// questionResults.
				if (cmd == 1) {
					boolean exists = false;
					Iterator<Activity> it = ActivityStack.activities.iterator();
					while (it.hasNext()) {
						Activity activity = it.next();
						if (activity.getClass().equals(QuestionListActivity.class)) {
							exists = true;
							break;
						}
					}
					if (exists) {
						finish();
						return;
					} else {
						Bundle extras = getIntent().getExtras();
						if (extras != null) {
							intent.putExtras(extras);
						}
						intent.putExtra("questionResults", questionResults);
					}
				} else {
					// Other modes send the live answer maps and the ids answered so far, and
					// register this activity with ModelApplication.
					doneQuestionIds = new ArrayList<String>();
					Set<String> optionSet = optionAnswers.keySet();
					if(optionSet!=null){
						doneQuestionIds.addAll(optionSet);
					}
					Set<String> shortAnswerSet = shortAnswers.keySet();
					if(shortAnswerSet!=null){
						doneQuestionIds.addAll(shortAnswerSet);
					}

					intent.putExtra("optionSelectAnswerMap", optionAnswers);
					intent.putExtra("shortAnswerMap", shortAnswers);

					((ModelApplication)getApplicationContext()).setCurrentActivity(this);
				}

				intent.putExtra("paper", paper);
				intent.putExtra("center", center);
				intent.putExtra("siteCourseId", center.getSiteCourseId());
				intent.putExtra("paperViewId", paper.getPaperViewId());
				intent.putExtra("paperId", paper.getPaperId());
				intent.putExtra("paperScoreID", paperScoreId);
				intent.putStringArrayListExtra("questionIds", questionIds);
				intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
				intent.putExtra("cmd", cmd);
				intent.putExtra("paperName", paper.getPaperName());
				intent.putExtra("centerName", center.getCenterName());
				intent.putExtra("isFinished", false);
				intent.putExtra("useTime", useTime);

				// Returns through onActivityResult, which jumps to the question id the list screen
				// sends back.
				startActivityForResult(intent, 1); // 请求Code：1
			}
		} else if (id == R.id.Button_favorite) {
			// Mid-scroll the click is re-sent through scrollHandler 500 ms later with this
			// button's id as the message.
			if(viewFlow.getScrollX() % screenWidth != 0){
				scrollHandler.sendEmptyMessageDelayed(R.id.Button_favorite, 500);
				return;
			}
			if (NetUtil.isConnected(context)) {
				// A paid user gets the confirm dialog; a logged-in user without purchase gets a
				// toast; anyone else gets the buy prompt.
				if (com.obdera.chinalawedu.phone.app.config.AppConfig.isPaid()) {
					showFavoriteDialog();
				} else {
					if (com.obdera.chinalawedu.phone.app.config.AppConfig.isLogin()) {
						ToastUtil.showText(activityContext, "请先购买课程");
					} else {
						new BuyCourseDialog(context).showBuyTip(context.getString(R.string.course_not_buy_course_faq_download_exam));
					}
				}
			} else {
				ToastUtil.show(context, R.string.global_no_internet);
			}
		} else if (id == R.id.showAnswerButton) {
			if(viewFlow.getScrollX() % screenWidth != 0){
				scrollHandler.sendEmptyMessageDelayed(R.id.showAnswerButton, 500);
				return;
			}
			try {
				// Toggles the answer and resolve layouts of the visible page. shownAnswerIndex
				// holds that page's index, or -1 once they are hidden. A page without these views
				// throws, and the exception is only printed.
				View layout = viewFlow.getSelectedView().findViewById(R.id.answerLayout);
				if (layout.isShown()) {
					shownAnswerIndex = -1;
					layout.setVisibility(View.GONE);
					viewFlow.getSelectedView().findViewById(R.id.resolveLayout).setVisibility(View.GONE);
				} else {
					shownAnswerIndex = currentIndex;
					layout.setVisibility(View.VISIBLE);
					viewFlow.getSelectedView().findViewById(R.id.resolveLayout).setVisibility(View.VISIBLE);
					ListView listView = (ListView) viewFlow.getSelectedView().findViewById(R.id.question_opions_list);
					// Scrolls the option list to its last row after the layouts are shown.
					listView.setSelection(listView.getCount() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.Button_ask) {
			// The ask button waits 700 ms instead of 500 before retrying.
			if (viewFlow.getScrollX() % screenWidth != 0) {
				scrollHandler.sendEmptyMessageDelayed(R.id.Button_ask, 700);
				return;
			}
			if (com.obdera.chinalawedu.phone.app.config.AppConfig.isPaid()) {
				openFaq();
			} else {
				if (com.obdera.chinalawedu.phone.app.config.AppConfig.isLogin()) {
					// A logged-in user without purchase gets the buy prompt when the account is
					// expired or the FAQ count is "0"; otherwise the question opens in FAQ.
					if (AccountManager.getInstance().isExpired(com.obdera.chinalawedu.phone.app.config.AppConfig.getUid())) {
						new BuyCourseDialog(context).showBuyTip();
					} else {
						if ("0".equals(AccountManager.getInstance().getFaqCount(com.obdera.chinalawedu.phone.app.config.AppConfig.getUid()))) {
							new BuyCourseDialog(context).showBuyTip();
						} else {
							openFaq();
						}
					}
				} else {
					new BuyCourseDialog(context).showBuyTip(context.getString(R.string.course_not_buy_course_faq_download_exam));
				}
			}
		} else if (id == R.id.rightButton) {
			// Submitting needs at least one option or short answer.
			if (optionAnswers.size() > 0 || shortAnswers.size() > 0) {
				showSubmitDialog(this);
			} else {
				ToastUtil.show(context, R.string.exam_not_do_question);
			}
		} else if (id == R.id.Button_calc){
			startActivity(new Intent(ExamActivity.this, CalcActivity.class));
		}
	}

	/**
	 * The local favorite table decides the request: not stored yet sends a save, already stored
	 * sends a delete. Any exception is only printed.
	 */
	final void toggleFavorite() {
		try {
			if (!ExamFavoriteDao.isFavorite(questionIds.get(currentIndex), com.obdera.chinalawedu.phone.app.config.AppConfig.getUid())) {
				requestSaveFavorite(currentQuestionId, center.getSiteCourseId(), paper.getPaperId());
			} else {
				requestDeleteFavorite(currentQuestionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestDeleteFavorite(String questionId) {
		// Deletion sends the question and course ids and leaves the paper id and the last field
		// empty.
		Map<String, String> params = paramBuilder.buildFavoriteParams(questionId,	center.getSiteCourseId(), "", "");
		String url = ConfigManager.getInstance().getProperties().getProperty("examapi") + ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_DELETE_FAV_QUESTIONS");
		url = UrlUtil.buildUrl(url, params);
		ExamRequestTask iHandleTask = new ExamRequestTask(context, url, new FavoriteDeleteCallback(
				this), new FavoriteDeleteErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(iHandleTask);

	}

	/**
	 * Drops the local record for the current question and switches the button to the uncollected
	 * icon and the 收藏 label.
	 */
	protected void unmarkFavorite() {
		ExamFavoriteDao.deleteFavorite(questionIds.get(currentIndex), com.obdera.chinalawedu.phone.app.config.AppConfig.getUid());
		favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(
						R.drawable.error_or_store_favorate_uncollect_selector),
				null, null);
		favoriteButton.setText("收藏");
		ToastUtil.show(context, R.string.exam_faovrite_cancel);
	}

	
	private void showFavoriteDialog() {
		String title = "是否收藏该题目？";
		// The dialog title follows the local favorite state, so the same "是" button either adds or
		// removes the favorite.
		if (ExamFavoriteDao.isFavorite(currentQuestionId, com.obdera.chinalawedu.phone.app.config.AppConfig.getUid())) {
			title = "取消该题目收藏？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton("是", new FavoriteDialogOkListener(this));
		builder.setNegativeButton("否", null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// 请求服务器收藏该题
	protected void requestSaveFavorite(String questionId, String siteCourseId, int paperId) {
		// Parameters are built from the center and paper fields, with "0" as the last value.
		Map<String, String> params = paramBuilder.buildFavoriteParams(questionId, center.getSiteCourseId(), paper.getPaperId() + "", "0");
		String url = ConfigManager.getInstance().getProperties().getProperty("examapi") + ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_SAVE_FAV_QUESTIONS");
		url = UrlUtil.buildUrl(url, params);
		ExamRequestTask iHandleTask = new ExamRequestTask(context, url, new FavoriteSaveCallback(this),
				new FavoriteSaveErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(iHandleTask);
	}

	protected void markFavorite() {
		// Stores course, subject, paper view id, question id and uid, so the local check in
		// toggleFavorite finds the question afterwards.
		ExamFavoriteDao.addFavorite(center.getSiteCourseId(), paper.getSubjectId(), paper.getPaperViewId(), questionIds.get(currentIndex), com.obdera.chinalawedu.phone.app.config.AppConfig.getUid());
		favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(
						R.drawable.error_or_store_favorate_collect_selector),
				null, null);
		favoriteButton.setText("取消收藏");
		ToastUtil.show(context, R.string.exam_favorite_success);

	}

	private void openFaq() {
		// Does nothing without a site course id. Otherwise it passes the question id, its content
		// from ExamFavoriteDao, the combined center and paper name, and type 1.
		if (!TextUtils.isEmpty(center.getSiteCourseId())) {
			Intent intent = new Intent(context, FaqTopicActivity.class);
			intent.putExtra("siteCourseID", center.getSiteCourseId());
			intent.putExtra("QNo", currentQuestionId);
			intent.putExtra("QNoName", ExamFavoriteDao.getQuestion(currentQuestionId).getContent());
			//试卷名
			intent.putExtra("QNoPaperName", center.getCenterName() + " " + paper.getPaperName());
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	/**
	 * Elapsed-time counter, saved and restored with the progress file and sent to the answer card.
	 */
	int useTime = 0;

	/**
	 * 计时任务
	 * */
	Runnable timerTask = new TimerRunnable(this);

	/**
	 * The dialog is built on the given activity, which need not be this one, and that activity is
	 * also handed to SubmitOkListener. It cannot be dismissed without choosing a button.
	 */
	public void showSubmitDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.exam_submit_paper).setCancelable(false)
				.setPositiveButton("是", new SubmitOkListener(this, activity))
				.setNegativeButton("否", new SubmitCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	public void uploadAnswers(Activity activity) {
		UploadAnswersThread uploadAnswersThread = new UploadAnswersThread(
				this, activity);
		uploadAnswersThread.start();
	}

	protected void submitErrorQuestions() {
		String url = ConfigManager.getInstance().getProperties().getProperty("examapi") + ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_SAVE_ERROR_QUESTIONS");
		// Example: an empty errorList sends "{errors:[]}"; otherwise the JSON array is wrapped as
		// "{errors:" + json + "}".
		String errors = "{errors:[]}";
		if (errorList.size() > 0) {
			String errorJson = ErrorJsonBuilder.toJson(errorList);
			errors = "{errors:" + errorJson + "}";
			Logger.info(TAG, errors);
		}
		// 生成请求URL, params
		Map<String, String> params = paramBuilder.buildErrorParams(errors, "4", cwId);// cwId
		url = UrlUtil.buildUrl(url, params);
		ExamRequestTask iHandleTask = new ExamRequestTask(context, url, new ErrorsUploadCallback(
				this), new ErrorsUploadErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(iHandleTask);
	}

	/**
	 * cmd 操作类型 0 做题
	 * */
	public int cmd;
	/**
	 * Stays null until startPaper creates it with questions present.
	 */
	Handler timerHandler;
	private com.obdera.chinalawedu.phone.exam.util.AnswerEncoder paramBuilder;
	/** 暂存结果答案 */
	public ArrayList<QuestionResult> questionResults;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is handled whatever the request code. If the extras lack a question id,
		// newId stays "-1", which is not in the list, so the page does not change.
		if (resultCode == Activity.RESULT_OK) {
			String newId = "-1";
			try {
				newId = data.getExtras().getString("questionId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (questionIds.indexOf(newId) > -1) {
				currentQuestionId = newId;
				currentIndex = questionIds.indexOf(currentQuestionId);
				viewFlow.setSelection(currentIndex);
			}
		}
	}


	/**
	 * 简答题的将每个答案作为一个存到Map里面
	 * */
	public void saveShortAnswer(String answer) {
		// Whitespace-only text removes the entry so the question no longer counts as answered;
		// non-blank text is stored untrimmed. A null answer throws here.
		if (answer.trim().equals("")) {
			shortAnswers.remove(currentQuestionId);
			Logger.debug(TAG, "remove:" + currentQuestionId);
		} else {
			shortAnswers.put(currentQuestionId, answer);
			Logger.debug(TAG, "put:" + currentQuestionId + ":" + answer);
		}
	}

	/**
	 * 保存温习进度和做题动作
	 */
	public void saveProgress() {
		// Only cmd 0 saves progress.
		if(cmd == 0){
			try {
				// The file sits at filesDir/userName/centerId-paperViewId.
				File f = new File(getFilesDir().getAbsolutePath() + "/"
						+ com.obdera.chinalawedu.phone.app.config.AppConfig.getUserName() + "/"
						+ center.getCenterId() + "-" + paper.getPaperViewId());
				// Deleting the whole user directory first leaves at most one saved paper per user
				// in internal storage.
				com.obdera.frame.util.FileUtil.delete(f.getParent());
				com.obdera.frame.util.FileUtil.createDir(f.getParent());
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				try {
				// The write order of options, short answers, index, useTime and scores must match
				// the read order in loadProgress. The two ints are boxed to Integer.
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(optionAnswers);
				oos.writeObject(shortAnswers);
				oos.writeObject(currentIndex);
				oos.writeObject(useTime);
				oos.writeObject(scores);
				oos.close();
				} finally {
					fos.close();
				}
				
				
				// Mirrors the file on external storage under
				// downloadpath/exam_temp/_uid/_centerId/, named paperName_viewId_paperId. Any
				// existing copy is deleted first.
				if(com.obdera.frame.util.SdCardUtil.isAvailable()){
					String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/";
					String path = sdcardPath + ConfigManager.getInstance().getProperties().getProperty("downloadpath") + "/exam_temp";
					File target = new File(path + "/_" + com.obdera.chinalawedu.phone.app.config.AppConfig.getUid() + "/_" + center.getCenterId() + "/" + paper.getPaperName() + "_" +paper.getPaperViewId() + "_" + paper.getPaperId() );
					if(target.exists()){
						target.delete();
					}
					com.obdera.frame.util.FileUtil.createDir(target.getParent());
					target.createNewFile();
					copyFile(f, target);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * 加载温习进度和做题动作
	 */
	public void loadProgress() {
		// The local copy shadows the field for the rest of the method.
		int cmd = this.cmd;
		try {
			if (cmd == 0) {
				File f = new File(getFilesDir().getAbsolutePath() + "/"
						+ com.obdera.chinalawedu.phone.app.config.AppConfig.getUserName() + "/"
						+ center.getCenterId() + "-" + paper.getPaperViewId());

				File exams = null;
				File tmpFile = null;
				if(com.obdera.frame.util.SdCardUtil.isAvailable()){
					String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/";
					String path = sdcardPath + ConfigManager.getInstance().getProperties().getProperty("downloadpath") + "/exam_temp";
					exams = new File(path + "/_" + com.obdera.chinalawedu.phone.app.config.AppConfig.getUid() + "/_" + center.getCenterId() + "/" + paper.getPaperName() + "_" +paper.getPaperViewId() + "_" + paper.getPaperId() );
				}
				// The internal file wins; the external copy is read only when the internal one is
				// absent.
				if (f.exists()) {
					tmpFile = f;
				} else if (exams != null && exams.exists()){
					tmpFile = exams;
				} 
				
				if ((tmpFile != null) && (tmpFile.exists())) {
					FileInputStream fos = new FileInputStream(tmpFile);
					try {
					ObjectInputStream oos = openProgressStream(fos);
					// Reads in the order saveProgress wrote. Each class must be allowed by
					// openProgressStream, or reading stops with InvalidClassException.
					optionAnswers = (HashMap<String, ArrayList<Integer>>) oos
							.readObject();
					shortAnswers = (HashMap<String, String>) oos.readObject();
					currentIndex = (Integer) oos.readObject();
					useTime = (Integer) oos.readObject();
					// Scores are read in their own try, so a file without them still restores the
					// first four values, and on failure scores keeps its prior map.
					try {
						scores = (HashMap<String, Float>) oos.readObject();
						if (scores == null) {
							scores = new HashMap<String, Float>();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					oos.close();
					} finally {
						fos.close();
					}
				}
				// Reached only when reading did not throw, so progress is used once and must be
				// saved again to persist. The internal delete removes the user directory; the
				// external delete removes the single file.
				if(f.exists()){
					com.obdera.frame.util.FileUtil.delete(f.getParent());
				}
				if(exams != null && exams.exists()){
					com.obdera.frame.util.FileUtil.delete(exams.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Class names allowed while reading a progress file. Number is listed because the stream also
	 * resolves the superclass descriptor of Integer and Float.
	 */
	private static final List<String> PROGRESS_TYPES = Arrays.asList(
			"java.util.HashMap", "java.util.ArrayList", "java.lang.Integer",
			"java.lang.Float", "java.lang.Number", "java.lang.String");

	private ObjectInputStream openProgressStream(InputStream in) throws IOException {
		// Overrides resolveClass so any class name outside PROGRESS_TYPES fails before the class
		// is loaded.
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!PROGRESS_TYPES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "unexpected type in progress file");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Copies through a 7 KB buffer until read returns 0 or less, overwriting newFile. It returns
	 * false if any exception occurs and true otherwise.
	 */
	public boolean copyFile(File oldfile, File newFile) {
		try {
			int byteread = 0;
			InputStream inStream = new FileInputStream(oldfile);
			try {
				FileOutputStream fs = new FileOutputStream(newFile);
				try {
					byte[] buffer = new byte[7 * 1024];
					while ((byteread = inStream.read(buffer)) > 0) {
						fs.write(buffer, 0, byteread);
					}
				} finally {
					fs.close();
				}
			} finally {
				inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Handed to PaperQuestionsTask when questions are requested.
	 */
	Handler dataHandler = new DataHandler(this);
	public Handler switchHandler = new SwitchHandler(this);

	/**
	 * Receives the delayed button-id messages that onClick sends while the ViewFlow is mid-scroll.
	 */
	private Handler scrollHandler = new ScrollHandler(this);
	
}
