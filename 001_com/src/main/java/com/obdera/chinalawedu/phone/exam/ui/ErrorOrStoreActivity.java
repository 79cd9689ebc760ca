/*
 * Shows the user's wrong-answer or favourite exam questions one per page, in a ViewFlow pager.
 * initData reads the mode, course, point and type from the launching Intent, and loadData calls
 * loadQuestions. That either fetches a question list from the exam API through the shared Volley
 * queue or, in mode 4, takes a list already passed in the Intent. The list is sorted by type,
 * numbered within each type and bound to a QuestionPagerAdapter. Answers are kept in
 * optionSelectAnswerMap and shortAnswerMap keyed by question id, and
 * currentIndex/currentQuestionId track the page shown.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.dialog.BuyCourseDialog;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.adapter.QuestionPagerAdapter;
import com.obdera.chinalawedu.phone.exam.db.ExamFavoriteDao;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.chinalawedu.phone.exam.util.AnswerEncoder;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.exam.task.DeleteFavoriteTask;
import com.obdera.chinalawedu.phone.faq.ui.FaqTopicActivity;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 错题或收藏
 */
@SuppressLint("HandlerLeak")
public class ErrorOrStoreActivity extends BaseActivity implements
		View.OnClickListener {

	private LoadingLayout loadingLayout;
	private AnswerEncoder examHelper;
	ViewFlow viewFlow;

	TextView partNameTextView;
	private TextView titleTextView;
	private TextView countTextView;
	TextView submitButton, favoriteButton;
	private TextView askButton, showAnswerButton, calcButton;
	
	private QuestionPagerAdapter adapter;
	int mode;
	/**
	 * 0:错题全部
	 * 1:错题分章
	 * 2:收藏全部
	 * 3:收藏分章
	 * 4:单个
	 */
	
	String paperType,siteCourseId,pointName;
	
	/**
	 * Per-question numbering keyed by question id, rebuilt from questions by buildQuestionInfoMap
	 * whenever the list is bound.
	 */
	private HashMap<String, QuestionInfo> questionInfoMap;
	private String pointId;
	/**
	 * Sent as the strings "0" and "200" in every list request, so each load asks for a single
	 * page.
	 */
	private int pageIndex = 0;
	private int pageSize = 200;
	// 已做题的questionId
	public ArrayList<String> doneQuestionIds;
	public ArrayList<QuestionResult> questionResults;
	public boolean paperFinished;

	// 已做小题
	public HashMap<String, ArrayList<Integer>> optionSelectAnswerMap = new HashMap<String, ArrayList<Integer>>();

	List<Map<String, String>> questionMaps = new ArrayList<Map<String, String>>();
	public HashMap<String, String> shortAnswerMap = new HashMap<String, String>();
	public HashMap<String, Float> questionScoreMap = new HashMap<String, Float>();
	/**
	 * -1 while no answer panel is open; otherwise the currentIndex whose answer and resolve
	 * layouts were last revealed.
	 */
	public int shownAnswerIndex = -1;
	ArrayList<Question> questions = new ArrayList<Question>();
	QuestionComparator questionComparator = new QuestionComparator();
	/**
	 * Position in questions of the page on screen, kept in step with currentQuestionId, which keys
	 * saveShortAnswer.
	 */
	int currentIndex;
	String currentQuestionId;
	public ProgressDialog progressDialog;
	Handler handler;
	/**
	 * True only between onResume and onPause, so it says whether this Activity is in the
	 * foreground.
	 */
	boolean resumed;
	Runnable loadRunnable = new LoadRunnable(this);
	int counter = 0;
	String sourceText;
	private Handler messageHandler = new MessageHandler(this);
	public Handler callbackHandler = new CallbackHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initContentView() {
		setContentView(R.layout.exam_layout);
		// For API levels above 9, all StrictMode thread checks are turned off for this thread, so
		// work done on the main thread is not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// 把当前Activity加入到任务栈
		ActivityStack.activities.add(this);

	}

	@Override
	protected void initData() {

		// Mode follows the codes listed above the paperType field; the default 11211 matches no
		// case in loadQuestions, so nothing would load.
		mode = getIntent().getIntExtra("cmd", 11211);
		siteCourseId = getIntent().getStringExtra("siteCourseID");
		pointId = getIntent().getStringExtra("pointID");
		pointName = getIntent().getStringExtra("pointName");
		paperType = getIntent().getStringExtra("type");
		examHelper = new AnswerEncoder(this);
	}

	@Override
	protected void findViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);

		/** 顶部工具条 */
		countTextView = (TextView) findViewById(R.id.countTextView);// 题数:1/6

		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		submitButton = (TextView) findViewById(R.id.rightButton);
		calcButton = (TextView) findViewById(R.id.Button_calc);
		submitButton.setText("交卷");
		submitButton.setBackgroundColor(Color.TRANSPARENT);
		submitButton.setVisibility(View.INVISIBLE);

		/** 底部工具条 */
		favoriteButton = (TextView) findViewById(R.id.Button_favorite);
		// Only modes other than 0, 1 and 4 (the favourite modes 2 and 3) show the favourite
		// button; wrong-answer and single-question pages hide it.
		if (mode != 0 && mode != 1 && mode != 4) {
			favoriteButton.setVisibility(View.VISIBLE);
		} else {
            favoriteButton.setVisibility(View.GONE);
        }

		askButton = (TextView) findViewById(R.id.Button_ask);
		showAnswerButton = (TextView) findViewById(R.id.showAnswerButton);

	}

	@Override
	protected void setListeners() {
		submitButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
		showAnswerButton.setOnClickListener(this);
		calcButton.setOnClickListener(this);

		/** 顶部工具条 */
		View leftButton = findViewById(R.id.leftButton);
		ViewUtil.expandTouchArea(leftButton, 20, 20, 80, 80);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		TextView cardButton = (TextView) findViewById(R.id.Button_card);
		cardButton.setText("答题卡");
		cardButton.setVisibility(View.VISIBLE);
		cardButton.setOnClickListener(this);

		ImageView helpButton = (ImageView) this.findViewById(R.id.helpExamImageView);
		helpButton.setOnClickListener(this);

		partNameTextView = (TextView) this.findViewById(R.id.recordPaperPartNameTextView);

		viewFlow.setOnViewSwitchListener(new ViewSwitchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.leftButton:
			showExitDialog();
			break;
		case R.id.rightButton:
			// The submit dialog opens only when at least one choice or non-blank short answer has
			// been recorded.
			if (optionSelectAnswerMap.size() > 0 || shortAnswerMap.size() > 0) {
				showSubmitDialog(this);
			} else {
				ToastUtil.showRes(this, R.string.exam_not_do_question);
			}
			break;
		case R.id.Button_favorite:
			if (NetUtil.isNetworkAvailable(this)) {
				toggleFavorite();
			} else {
				ToastUtil.showRes(this, R.string.global_no_internet);
			}
			break;
		case R.id.Button_ask:
			// When FAQ is not unlocked, a logged-in user needs an unexpired course and a buy state
			// other than "0" to reach openFaq; anyone not logged in gets the buy-course dialog
			// with a message.
			if (!AppConfig.isFaqUnlocked()) {
				if (AppConfig.isLogin()) {
					if (AccountManager.getInstance().isCourseExpired(AppConfig.getUid())) {
						 new BuyCourseDialog(this).showDialog();
						return;
					}
					if ("0".equals(AccountManager.getInstance().getBuyState(
							AppConfig.getUid()))) {
						new BuyCourseDialog(this).showDialog();
						return;
					}
					openFaq();
				} else {
					new BuyCourseDialog(this)
							.showWithMessage(getString(R.string.course_not_buy_course_faq_download_exam));
					return;
				}
			} else {
				openFaq();
			}
			break;
		case R.id.Button_calc:
			 startActivity(new Intent(this, CalcActivity.class));
			break;
		case R.id.Button_card:
			// Ignored while the loading layout is still showing, because questions is not filled
			// yet.
			if (loadingLayout.isShown()) {
				return;
			}
			Intent intent = new Intent(this, ErrorOrStoreQuestionListActivity.class);
			
			// In single-question mode, if a question-list Activity is already on ActivityStack,
			// this page just finishes to return to it rather than opening a second list.
			if (mode == 4) {
				Iterator<Activity> activities = ActivityStack.activities.iterator();
				while (activities.hasNext()) {
					if (activities.next().getClass().equals(ErrorOrStoreQuestionListActivity.class)) {
						finish();
						return;
					}
				}
				Bundle bundle = getIntent().getExtras();
				if (null != bundle) {
					intent.putExtras(bundle);
				}
				intent.putExtra("questionResults", questionResults);
			} else {
				// Done ids are rebuilt on each press from the keys of both answer maps, so the
				// card reflects the latest answers.
				doneQuestionIds = new ArrayList<String>();
				Set<String> set = optionSelectAnswerMap.keySet();
				if (null != set) {
					doneQuestionIds.addAll(set);
				}
				set = shortAnswerMap.keySet();
				if (null != set) {
					doneQuestionIds.addAll(set);
				}
				
				intent.putExtra("optionSelectAnswerMap", optionSelectAnswerMap);
				intent.putExtra("shortAnswerMap", shortAnswerMap);
				((ModelApplication)getApplicationContext()).setCurrentActivity(this);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("questions", questions);
			intent.putExtras(bundle);
			intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
			// cmd是int类型，取值与mode一致
			intent.putExtra("cmd", mode); 
			// type是String类型："0" 我的错题，"1" 我的收藏
			intent.putExtra("type", paperType); 
			
			String paperName = "";
			// Type "0" falls back to the all-wrong-answers title and "1" to the all-favourites
			// title when pointName is empty; any other type sends an empty name.
			if ("0".equals(paperType)) {
				paperName = StringUtil.isEmpty(pointName) ? "全部错题" : pointName;
			} else if ("1".equals(paperType)) {
				paperName = StringUtil.isEmpty(pointName) ? "全部收藏题" : pointName;
			}
			intent.putExtra("paperName", paperName); 
			intent.putExtra("isFinished", false);
			
			// Request code 1; onActivityResult reads the question the user picks on the card.
			startActivityForResult(intent, 1);
			break;
		case R.id.helpExamImageView:
			break;
		case R.id.showAnswerButton:
			try {
				// Toggles the answer and resolve layouts of the selected page; any exception, such
				// as a page without those views, is printed and ignored.
				View layout = viewFlow.getSelectedView().findViewById(R.id.answerLayout);
				if (layout.isShown()) {
					shownAnswerIndex = -1;
					layout.setVisibility(View.GONE);
					viewFlow.getSelectedView().findViewById(R.id.resolveLayout).setVisibility(View.GONE);
				} else {
					shownAnswerIndex = currentIndex;
					layout.setVisibility(View.VISIBLE);
					View resolveLayout = viewFlow.getSelectedView().findViewById(R.id.resolveLayout);
					resolveLayout.setVisibility(View.VISIBLE);

					ListView listView = (ListView) viewFlow.getSelectedView().findViewById(R.id.question_opions_list);
					// Scrolls the options list to its last row so the revealed answer area comes
					// into view.
					listView.setSelection(listView.getCount() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String questionId = "-1";
			try {
				questionId = data.getExtras().getString("questionId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Finds the picked question by id and jumps the pager to it; when no id matches, the
			// current page stays.
			for (int i = 0; i < questions.size(); i++) {
				if (questionId.equals(questions.get(i).getQuestionId())) {
					currentQuestionId = questions.get(i).getQuestionId();
					currentIndex = i;
					viewFlow.setSelection(currentIndex);
					return;
				}
			}
		}
	}

	public void loadQuestions() {
		// A new handler is created on every call, before the mode switch starts any request.
		handler = new HandlerCallback(this);
		switch (mode) {
		case 3:
			titleTextView.setText(pointName);
			loadQuestionsByPoint();
			break;
		case 2:
			titleTextView.setText("全部收藏题");
			loadFavoriteQuestions();
			break;
		case 1:
			titleTextView.setText(pointName);
			loadErrorQuestionsByPoint();
			break;
		case 0:
			titleTextView.setText("全部错题");
			loadErrorQuestions();
			break;
		case 4:
			loadSingleQuestion();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Uses the question list and results the caller put in the Intent instead of a network
	 * request. If questionId is not in the list, currentIndex stays 0 and the first question is
	 * shown; an empty list shows a toast and finishes.
	 */
	private void loadSingleQuestion() {
		String questionId = getIntent().getStringExtra("questionId");
		String partname = getIntent().getStringExtra("partname");
		String type = getIntent().getStringExtra("type");
		this.doneQuestionIds = this.getIntent().getStringArrayListExtra(
				"doneQuestionIds");
		this.paperFinished = false;
		currentIndex = 0;

		titleTextView.setText(partname);
		countTextView.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.GONE);

		Bundle bundle = this.getIntent().getExtras();
		// Senders put the results as a Serializable list.
		questionResults = (ArrayList<QuestionResult>) bundle.getSerializable("questionResults");
		questions = (ArrayList<Question>) bundle.getSerializable("questions");
		buildQuestionInfoMap();

		if (!this.questions.isEmpty()) {
			for (int i = 0; i < questions.size(); i++) {
				if (questions.get(i).getQuestionId().equals(questionId)) {
					currentQuestionId = questions.get(i).getQuestionId();
					currentIndex = i;
					break;
				}
			}
			hideLoading();
			QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(
					type,
					questionInfoMap,
					questions,
					this,viewFlow);
			
			// Unlike bindAdapter, this list is not sorted, so the pager keeps the sender's order
			// and opens at currentIndex.
			viewFlow.setAdapter(pagerAdapter, currentIndex);
		} else {
			ToastUtil.showRes(this, R.string.exam_no_question_information);
			finish();
		}
	}

	/**
	 * Requests the questions of one knowledge point; the URL is the examapi base plus the
	 * configured path, with query parameters from examHelper. Without network, only a toast is
	 * shown.
	 */
	private void loadQuestionsByPoint() {
		if (NetUtil.isNetworkAvailable(context)) {
			String address = StringUtil.buildUrl(
					ConfigManager.getInstance().getProperties().getProperty("examapi")
							+ ConfigManager.getInstance().getProperties()
									.getProperty("EXAM_QZ_GET_QUESTION_BY_POINTID"),
					examHelper.getQuestionsByPointParams(siteCourseId, pointId,
							pageIndex+"", pageSize+""));
			QuestionsByPointSuccessListener sucListener = new QuestionsByPointSuccessListener(
					this);
			QuestionsByPointErrorListener errorListener = new QuestionsByPointErrorListener(
					this);
			StringRequest request = new StringRequest(address,
					sucListener, errorListener);
			BaseApplication.getInstance().addRequest(request);
		} else {
			ToastUtil.showText(context, "请连接网络");
		}
	}

	/**
	 * Wraps the list and a what code in a pooled Message and queues it on messageHandler, so the
	 * list is handled on that handler's thread in posting order.
	 */
	final void postQuestions(ArrayList<Question> questions, int what) {
		Message msg = Message.obtain();
		msg.obj = questions;
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	void bindAdapter(String type) {

		// Sorting must come before buildQuestionInfoMap so that questions of one type are
		// adjacent; Collections.sort is stable, so each type keeps its received order.
		Collections.sort(questions, questionComparator);
		if (questions.size() > 0) {
			// currentIndex must be a valid index here; an empty list leaves currentQuestionId
			// unchanged.
			currentQuestionId = questions.get(currentIndex).getQuestionId();
		}
		buildQuestionInfoMap();

		adapter = new QuestionPagerAdapter(
				type, 
				questionInfoMap,
				questions,
				ErrorOrStoreActivity.this,
				viewFlow);
		viewFlow.setAdapter(adapter);
	}

	/**
	 * Same request flow as loadQuestionsByPoint, but for the wrong answers of one point, with its
	 * own success and error listeners.
	 */
	private void loadErrorQuestionsByPoint() {
		if (NetUtil.isNetworkAvailable(context)) {
			String address = StringUtil.buildUrl(
					ConfigManager.getInstance().getProperties().getProperty("examapi")
							+ ConfigManager.getInstance().getProperties()
									.getProperty("EXAM_QZ_GET_MYERRORQUES_BY_POINT"),
					examHelper.getErrorQuestionsByPointParams(siteCourseId, pointId,
							pageIndex+"", pageSize+""));
			ErrorQuestionsByPointSuccessListener sucListener = new ErrorQuestionsByPointSuccessListener(
					this);
			ErrorQuestionsByPointErrorListener errorListener = new ErrorQuestionsByPointErrorListener(
					this);
			StringRequest request = new StringRequest(address,
					sucListener, errorListener);
			BaseApplication.getInstance().addRequest(request);
		} else {
			ToastUtil.showText(context, "请连接网络");
		}
	}

	/**
	 * Fetches all favourites of the course; no point id is sent.
	 */
	private void loadFavoriteQuestions() {
		if (NetUtil.isNetworkAvailable(context)) {
			String address = StringUtil.buildUrl(
					ConfigManager.getInstance().getProperties().getProperty("examapi")
							+ ConfigManager.getInstance().getProperties()
									.getProperty("EXAM_QZ_GET_QUESTION_BY_SITECOURSEID"),
					examHelper.getFavoriteQuestionsParams(siteCourseId, pageIndex+"", pageSize+""));
			FavoriteQuestionsSuccessListener sucListener = new FavoriteQuestionsSuccessListener(
					this);
			FavoriteQuestionsErrorListener errorListener = new FavoriteQuestionsErrorListener(
					this);
			StringRequest request = new StringRequest(address,
					sucListener, errorListener);
			BaseApplication.getInstance().addRequest(request);
		} else {
			ToastUtil.showText(context, "请连接网络");
		}
	}

	/**
	 * Fetches all wrong answers of the course.
	 */
	private void loadErrorQuestions() {
		if (NetUtil.isNetworkAvailable(context)) {
			String address = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("examapi")
					+ ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_GET_MYERRORQUES_BY_SITECOURSE"),
					examHelper.getErrorQuestionsParams(siteCourseId, pageIndex+"", pageSize+""));
			ErrorQuestionsSuccessListener sucListener = new ErrorQuestionsSuccessListener(
					this);
			ErrorQuestionsErrorListener errorListener = new ErrorQuestionsErrorListener(
					this);
			StringRequest request = new StringRequest(address,
					sucListener, errorListener);
			BaseApplication.getInstance().addRequest(request);
		} else {
			ToastUtil.showText(context, "请连接网络");
		}
	}

	public void saveShortAnswer(String answer) {
		// A blank or whitespace-only answer removes the entry, so the question no longer counts as
		// done for the submit check or the answer card.
		if (answer.trim().equals("")) {
			shortAnswerMap.remove(currentQuestionId);
			Logger.log(tag,"remove:" + currentQuestionId );
		} else {
			shortAnswerMap.put(currentQuestionId, answer);
			Logger.log(tag,"put:" + currentQuestionId + ":" + answer);
		}
	}

	public void updateCountText() {
		// For example, currentIndex 2 of six questions shows "3/6".
		countTextView.setText((currentIndex + 1) + "/" + questions.size());
	}

	@Override
	protected void loadData() {
		loadQuestions();
	}

	@Override
	protected void release() {

	}

	public void hideLoading() {
		loadingLayout.stopLoading();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * The positive button is labelled cancel and the negative one pauses; what each does is left
	 * to the two listeners.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您是否要停止做题？");
		builder.setPositiveButton("取消",
				new CancelExitListener(this));
		builder.setNegativeButton("暂停做题",
				new PauseExitListener(this));
		builder.create().show();
	}

	public void showSubmitDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the dialog closes only through "是" or "否".
		builder.setMessage(R.string.exam_submit_paper)
				.setCancelable(false)
				.setPositiveButton("是",
						new SubmitYesListener(this, activity))
				.setNegativeButton("否",
						new SubmitNoListener(this));
		builder.create().show();
	}

	public void submitPaper(Activity activity) {
		// Submission runs on a SubmitPaperTask thread, started at once.
		new SubmitPaperTask(this, activity).start();
	}

	private void openFaq() {
		// Does nothing when no course id was passed in or no question is loaded.
		if (!TextUtils.isEmpty(siteCourseId) && !questions.isEmpty()) {
			Intent intent = new Intent(this, FaqTopicActivity.class);
			intent.putExtra("siteCourseID", siteCourseId);
			intent.putExtra("QNo", currentQuestionId);
			// The topic name is the first 20 characters of the question content; a 35-character
			// text sends characters 0 to 19, and a shorter one is sent whole.
			intent.putExtra(
					"QNoName",
					questions.get(currentIndex).getContent()
							.length() > 20 ? questions.get(currentIndex)
							.getContent().substring(0, 20) : questions
							.get(currentIndex).getContent());
			intent.putExtra("QNoPaperName", "");
			intent.putExtra("type", 99);
			startActivity(intent);
		}
	}

	private void toggleFavorite() {
		String title;
		// The local favourite table decides the prompt, except that in favourite lists (paperType
		// "1") the prompt is always to remove, even when the local table has no record.
		if (!ExamFavoriteDao.isFavorite(
				currentQuestionId, AppConfig.getUid())) {
			title = "是否收藏该题目？";
			if ("1".equals(paperType)) {
				title = "取消该题目收藏？";
			}
		} else {
			title = "取消该题目收藏？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton("是", new FavoriteYesListener(this));
		builder.setNegativeButton("否", null);
		builder.create();
		builder.show();
	}

	final void confirmDeleteCurrent() {
		deleteCurrentFavorite();
	}

	private void deleteCurrentFavorite() {
		// Uses the id at currentIndex rather than currentQuestionId.
		deleteFavorite(questions.get(currentIndex).getQuestionId());
	}

	private void buildQuestionInfoMap() {
		questionInfoMap = new HashMap<String, QuestionInfo>();
		String lastQuestionTypeName = null;
		String questionTypeName = "";
		int typeCounter = 0;
		int questionCounter = 0;
		// Numbers questions per run of equal type name: types 1,1,2 give typeIndex 1,1,2 and
		// indexInType 1,2,1. A type reappearing after another starts a new run, and a repeated
		// question id overwrites its earlier entry.
		for (int i = 0; i < questions.size(); i++) {
			questionCounter++;
			questionTypeName = getQuestionTypeName(questions.get(i).getQuestionType());
			String questionId = questions.get(i).getQuestionId();
			if (lastQuestionTypeName == null
					|| !lastQuestionTypeName.equals(questionTypeName)) {
				typeCounter++;
				questionCounter = 1;
			} else {
				questionTypeName = lastQuestionTypeName;
			}
			QuestionInfo questionInfo = new QuestionInfo();
			questionInfo.setQuestionId(questionId);
			questionInfo.setTypeName(questionTypeName);
			questionInfo.setState(0);
			questionInfo.setTypeIndex(typeCounter);
			questionInfo.setIndexInType(questionCounter);
			questionInfoMap.put(questionId, questionInfo);
			lastQuestionTypeName = questionTypeName;
		}
	}

	final String getQuestionTypeName(String questionType) {
		String questionTypeName = "";
		// Non-numeric text makes parseInt throw NumberFormatException; a number other than 1 to 4
		// gives an empty name.
		switch (Integer.parseInt(questionType)) {
		case 1:
			questionTypeName = "单项选择题";
			break;
		case 2:
			questionTypeName = "多项选择题";
			break;
		case 3:
			questionTypeName = "判断题";
			break;
		case 4:
			questionTypeName = "简答题";
			break;
		default:
			break;
		}
		return questionTypeName;
	}

	final void removeCurrentQuestion() {
		try {
			// The local favourite record is removed first; any failure there is printed and the
			// question is still taken out of the list.
			if (ExamFavoriteDao.isFavorite(questions.get(currentIndex).getQuestionId(),
					AppConfig.getUid())) {
				ExamFavoriteDao.removeFavorite(questions.get(currentIndex).getQuestionId(),
						AppConfig.getUid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		questions.get(currentIndex).setFavorite(false);
		questions.remove(currentIndex);
		// After removal the pager moves to the previous question, e.g. removing index 2 of three
		// selects 1. At index 0 it re-selects 0, which now holds the next question; if nothing is
		// left it finishes with result 369 for the whole-course list (pointId empty or the text
		// "null") or 365 for a point list.
		if (currentIndex >= 0) {
			if (currentIndex == 0) {
				if (questions.size() > 0) {
					viewFlow.setSelection(currentIndex);
				} else {
					Intent intent = new Intent(this, StoreExamActivity.class);
					intent.putExtra("flush", "flush");
					if (StringUtil.isEmpty(pointId)||"null".equals(pointId)) {
						// 全部题模式
						this.setResult(369, intent);
					} else {
						// 根据知识点练习模式
						this.setResult(365, intent);
					}
					this.finish();
				}
			} else {
				viewFlow.setSelection(currentIndex - 1);
			}
		}
	}

	private void deleteFavorite(String questionId) {
		// The last two parameters are passed as empty strings.
		Map<String, String> message = examHelper.getDeleteFavoriteParams(questionId,siteCourseId,"", "");
		
		String url = StringUtil.buildUrl(	ConfigManager.getInstance().getProperties().getProperty("examapi")
				+ ConfigManager.getInstance().getProperties().getProperty("EXAM_QZ_DELETE_FAV_QUESTIONS"),
				message);
		DeleteFavoriteSuccessListener sucListener = new DeleteFavoriteSuccessListener(this);
		DeleteFavoriteErrorListener errorListener = new DeleteFavoriteErrorListener(this);
		// The task is built from the URL and both listeners and queued like the load requests.
		DeleteFavoriteTask request = new DeleteFavoriteTask(this, url, sucListener, errorListener);
		// Sent through the application's shared request queue, like the loads.
		BaseApplication.getInstance().addRequest(request);
	}

	void dismissProgressDialog() {
		// Cancels only a dialog that exists and is showing, so calling it twice or before any
		// dialog is made does nothing.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	@Override
	public void onBackPressed() {
		// Single-question mode skips the exit dialog and returns 365 with flush "flush", so the caller
		// refreshes.
		if (mode != 4) {
			showExitDialog();
		} else {
			Intent intent = new Intent(this, StoreExamActivity.class);
			intent.putExtra("flush", "flush");
			this.setResult(365, intent);
			this.finish();
		}
	}

	/**
	 * Compares questionType as text, not as numbers, so "10" would sort before "2"; single-digit
	 * types sort as 1, 2, 3, 4.
	 */
	class QuestionComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			Question question1 = (Question) object1;
			Question question2 = (Question) object2;
			return (question1).getQuestionType().compareTo(question2.getQuestionType());
		}
	}

	@Override
	protected void onDestroy() {
		// 把Activity移除任务栈.
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}
}
