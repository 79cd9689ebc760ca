/*
 * Runs a chapter exercise screen in two modes picked by the "cmd" extra. Mode 0 resumes a locally
 * cached attempt or requests a new paper from the exam API, counts elapsed seconds, and lets the
 * user submit or pause. Mode 1 shows a passed-in question list for review, opening at a given
 * question id. Both modes page through questions in a ViewFlow fed by QuestionPagerAdapter with
 * metadata from buildQuestionMeta. Answers live in optionSelectAnswerMap keyed by question id;
 * pausing serializes that map with the index, time, questions and chapter, which loadLocalCache
 * reads back in the same order and then deletes.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.CourseService;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.adapter.QuestionPagerAdapter;
import com.obdera.chinalawedu.phone.exam.entity.ChapterInfo;
import com.obdera.chinalawedu.phone.exam.entity.Question;
import com.obdera.chinalawedu.phone.exam.entity.QuestionInfo;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.exam.task.TaskQuestionRequest;
import com.obdera.chinalawedu.phone.faq.ui.FaqTopicActivity;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节考试
 */
@TargetApi(9)
public class TaskExamActivity extends BaseActivity implements
		View.OnClickListener {
	/* 考试 */
	TaskExamActivity activity;
	/**
	 * Mode flag from the intent: 0 takes the exam (cache or network, timer, submit) and 1 reviews
	 * given questions; any other value makes loadData load nothing.
	 */
	public int cmd;
	String cwareId;
	String cwId;
	String partName;
	String partId;
	ArrayList<Question> questions;
	public ArrayList<QuestionResult> questionResults;
	public ArrayList<String> doneQuestionIds;

	private LoadingLayout loadingLayout;
	ViewFlow viewFlow;
	QuestionPagerAdapter pagerAdapter;
	// 标题及右方图片按钮
	private View leftButton;
	private ImageView helpImageView;
	TextView partNameView;
	TextView countView;
	TextView titleView;
	TextView rightButton;
	private TextView favoriteButton;
	private TextView askButton;
	private TextView showAnswerButton;
	/**
	 * Index of the page whose answer and analysis panels the show-answer button has expanded, or
	 * -1 when none is.
	 */
	public int answerShownIndex = -1;
	private TextView cardButton;

	/*
	 * 记录每道题选中的那些个选项
	 */
	public HashMap<String, ArrayList<Integer>> optionSelectAnswerMap = new HashMap<String, ArrayList<Integer>>();
	String currentQuestionId;
	String currentQuestionName;
	/**
	 * Position of the shown question in questions; restored from the cache, set from a returned
	 * questionId, and reset to 0 by showQuestionPager when it is out of range.
	 */
	int currentIndex = 0;
	/**
	 * Per question id: type label, run number of that type and position within the run, rebuilt by
	 * buildQuestionMeta.
	 */
	HashMap<String, QuestionInfo> questionMetaMap;
	ChapterInfo chapter;
	/**
	 * True only between onResume and onPause.
	 */
	boolean resumed;
	public boolean newPaper;
	/* 考试 end */
	int useTime = 0;
	List<Map<String, String>> questionMaps = new ArrayList<Map<String, String>>();
	Handler timerHandler;
	/**
	 * Adds one second and re-posts itself every second; the null check stops the chain once
	 * onDestroy removes the callback and clears timerHandler.
	 */
	Runnable timerTask = new Runnable() {
		public void run() {
			useTime += 1;
			if (timerHandler != null) {
				timerHandler.postDelayed(this, 1000);
			}
		}
	};

	/*
	 * 获取试题队列
	 */
	@SuppressLint("HandlerLeak")
	Handler taskHandler = new TaskQuestionHandler(this);

	@SuppressLint("HandlerLeak")
	public Handler examHandler = new ExamSubmitHandler(this);

	public ProgressDialog progressDialog;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(9)
	protected void setContentLayout() {
		// Keeps the screen on while the exam is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.exam_layout);
		
		// 允许在主线程中访问网络和磁盘
		if(Build.VERSION.SDK_INT>9){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.permitAll().build());
		}

		// Registered so other screens can find it in ActivityStack; onDestroy removes it.
		ActivityStack.activities.add(this);
	}

	@Override
	protected void initData() {
		activity = this;
		Bundle bundle = activity.getIntent().getExtras();
		// A missing cmd defaults to 0, the exam-taking mode.
		cmd = bundle.getInt("cmd", 0);
		cwId = bundle.getString("cwID");
		cwareId = bundle.getString("cwareID");
		partName = bundle.getString("partname");
		partId = bundle.getString("partID");

		// In mode 0 these extras may be absent and stay null until the cache or network fills
		// questions; mode 1 needs questions present, since loadData calls isEmpty on it.
		questions = (ArrayList<Question>) bundle.getSerializable("questions");
		doneQuestionIds = bundle.getStringArrayList("doneQuestionIds");
		questionResults = (ArrayList<QuestionResult>) bundle.getSerializable("questionResults");
	}

	@Override
	protected void findViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		helpImageView = (ImageView) findViewById(R.id.helpExamImageView);
		partNameView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
		countView = (TextView) findViewById(R.id.countTextView);
		leftButton = (View) findViewById(R.id.leftButton);
		ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
		leftButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText(partName);

		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setText("交卷");
		rightButton.setBackgroundColor(0);
		rightButton.setVisibility(View.INVISIBLE);
		favoriteButton = (TextView) findViewById(R.id.Button_favorite);
		favoriteButton.setVisibility(View.GONE);
		showAnswerButton = (TextView) findViewById(R.id.showAnswerButton);
		showAnswerButton.setVisibility(View.GONE);
		askButton = (TextView) findViewById(R.id.Button_ask);
		cardButton = (TextView) findViewById(R.id.Button_card);
		cardButton.setText("答题卡");
		cardButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		rightButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
		showAnswerButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		cardButton.setOnClickListener(this);
		helpImageView.setOnClickListener(this);
		viewFlow.setOnViewSwitchListener(new QuestionSwitchListener(this));
	}

	@Override
	protected void loadData() {
		switch (cmd) {
		case 0:
			if (NetUtil.isNetworkAvailable(activity)) {
				newPaper = true;
				// loadLocalCache may replace questions, chapter, the answer map, currentIndex and
				// useTime, and deletes the cache files it read.
				loadLocalCache();
				// A cache without a chapter counts as absent, since saveHomework builds its
				// request from chapter; the cache is read only when the network is up.
				if (questions == null||questions.size()<=0 || chapter == null) {
					requestPaper();
				} else {
					showQuestionPager();
					// The submit button starts invisible and is shown here once a cached paper is
					// on screen.
					rightButton.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.show(activity, R.string.global_no_internet);
				finish();
			}
			break;
		case 1:
			newPaper = false;
			currentIndex = 0;
			//补全metadata信息
			buildQuestionMeta();
			titleView.setText(partName);
			countView.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.GONE);
			if (questions.isEmpty()) {
				ToastUtil.show(activity,
						R.string.exam_no_question_information);
				finish();
				return;
			}
			// Opens on the question whose id matches the questionId extra; with no match
			// currentIndex stays 0 and currentQuestionId is left as it was.
			String questionIdPosi = getIntent().getExtras().getString(
					"questionId");
			for (int i = 0; i < questions.size(); i++) {
				if (questions.get(i).getQuestionId().equals(questionIdPosi)) {
					currentQuestionId = questions.get(i).getQuestionId();
					currentQuestionName = questions.get(i).getQuestionName();
					currentIndex = i;
					break;
				}
			}
			hideLoading();
			pagerAdapter = new QuestionPagerAdapter(questions, activity,
					questionMetaMap, viewFlow);
			viewFlow.setAdapter(pagerAdapter, currentIndex);
			break;
		}
	}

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

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerTask);
			timerHandler = null;
		}
		ActivityStack.activities.remove(this);
		super.onDestroy();
	}

	/**
	 * 显示题目页
	 */
	final void showQuestionPager() {
		
		if (questions != null && questions.size() > 0) {
			buildQuestionMeta();
			if (currentIndex >= questions.size())
				currentIndex = 0;
			// Shows answered over total; for example, 3 answered of 20 gives "3/20".
			countView.setText(optionSelectAnswerMap.size() + "/"
					+ questions.size());
			// Starts the elapsed-time counter, with the first tick after one second.
			timerHandler = new Handler();
			timerHandler.postDelayed(timerTask, 1000);
			currentQuestionId = questions.get(currentIndex).getQuestionId();
			currentQuestionName = questions.get(currentIndex).getQuestionName();
			hideLoading();
			pagerAdapter = new QuestionPagerAdapter(questions, activity, 
					questionMetaMap, viewFlow);
			viewFlow.setAdapter(pagerAdapter, currentIndex);
		} else {
			// With no questions the screen closes; in mode 0 the toast distinguishes a faulty
			// paper from a lost connection.
			if (cmd == 0)
				if (NetUtil.isNetworkAvailable(activity)) {
					ToastUtil.show(activity, R.string.exam_question_fault);
				} else {
					ToastUtil.show(activity, R.string.global_no_internet);
				}
			else {
				ToastUtil.show(activity, "没有试题");
			}
			finish();
		}
	}

	/**
	 * Numbers questions by runs of consecutive equal type labels. For type codes 1,1,2,3,3 the
	 * type index is 1,1,2,3,3 and the index within the type is 1,2,1,1,2. Returning to an earlier
	 * type, as in 1,2,1, starts a new run numbered 3. Unknown codes all map to the empty label, so
	 * adjacent unknown codes share one run. Every status starts at 0, and a repeated question id
	 * keeps only its last entry.
	 */
	private void buildQuestionMeta() {
		questionMetaMap = new HashMap<String, QuestionInfo>();
		String lastType = null;
		int typePosition = 0;
		int indexInPart = 0;
		for (int i = 0; i < questions.size(); i++) {
			indexInPart++;
			String type = typeName(questions.get(i).getQuesType());
			String questionId = questions.get(i).getQuestionId();
			if (lastType == null || !lastType.equals(type)) {
				lastType = type;
				typePosition++;
				indexInPart = 1;
			}
			QuestionInfo meta = new QuestionInfo();
			meta.setQuestionId(questionId);
			meta.setTypeName(type);
			meta.setStatus(0);
			meta.setTypeIndex(typePosition);
			meta.setIndexInType(indexInPart);
			questionMetaMap.put(questionId, meta);
		}

	}

	/**
	 * Maps type codes 1 to 3 to their labels; any other code gives an empty string.
	 */
	private String typeName(int k) {
		String typeName = "";
		switch (k) {
		case 1:
			typeName = "单项选择题";
			break;
		case 2:
			typeName = "多项选择题";
			break;
		case 3:
			typeName = "判断题";
			break;
		}
		return typeName;
	}

	/**
	 * 根据网络请求试题
	 */
	public void requestPaper() {
		// pkey hashes partId, cwareId, the platform value "1", the app version, the formatted time
		// and the PERSONAL_KEY3 property in that order, so the time and version params must carry
		// the same values; a random long is added to each request.
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.format(new Date());
		String version = AppUtil.getVersionName(activity);
		String personal_key3 = ConfigManager.getInstance().getProperties()
				.getProperty("PERSONAL_KEY3");
		String pkey = HashUtil.hash(partId + cwareId + "1" + version
				+ time + personal_key3);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("smallListID", partId);// 小节ID
		params.put("innerCwareID", cwareId);// 课程版本ID
		params.put("cwID", cwId);
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = UrlUtil.buildUrl(ConfigManager.getInstance().getProperties()
				.getProperty("examapi")
				+ ConfigManager.getInstance().getProperties().getProperty("TASK_EXAM"), params);
		// The request is built with taskHandler and a QuestionLoadCallback bound to this activity,
		// then handed to BaseApplication.addRequest.
		TaskQuestionRequest task = new TaskQuestionRequest(taskHandler, activity, url,
				new QuestionLoadCallback(this));
		BaseApplication.getInstance().addRequest(task);
	}

	/**
	 * case the click event of the present view
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// In review mode back just closes; in exam mode it asks whether to pause, and pausing
		// saves the cache first.
		case R.id.leftButton:
			if (cmd == 1)
				finish();
			else {
				confirmPauseExam();
			}
			break;
		case R.id.rightButton:
			// Submitting is allowed only once at least one question has an entry in
			// optionSelectAnswerMap.
			if (optionSelectAnswerMap.size() > 0)
				confirmSubmit(this);
			else
				ToastUtil.show(activity,
						R.string.exam_not_do_question);
			break;
		case R.id.showAnswerButton:
			// Toggles the answer and analysis panels of the page on screen and records the index
			// in answerShownIndex. Opening also scrolls the option list to its last row. Any
			// failure, such as no selected page, is printed and ignored.
			View v;
			try {
				v = viewFlow.getSelectedView().findViewById(R.id.answerLayout);
				if (v.isShown()) {
					answerShownIndex = -1;
					v.setVisibility(View.GONE);
					viewFlow.getSelectedView().findViewById(R.id.resolveLayout)
							.setVisibility(View.GONE);
				} else {
					answerShownIndex = currentIndex;
					v.setVisibility(View.VISIBLE);
					viewFlow.getSelectedView().findViewById(R.id.resolveLayout)
							.setVisibility(View.VISIBLE);
					ListView list = (ListView) viewFlow.getSelectedView()
							.findViewById(R.id.question_opions_list);
					list.setSelection(list.getCount() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.Button_ask:
			openAskTopic();
			break;
		case R.id.Button_card:
			// Ignored while the paper is still loading.
			if (loadingLayout.isShown())
				return;
			Intent cardIntent = new Intent(activity,
					TaskQuestionListActivity.class);
			Bundle bundle = new Bundle();
			if (cmd == 1) {
				// In review mode, if a question list screen is already open, this screen closes to
				// return to it instead of opening another.
				for (Activity activity : ActivityStack.activities) {
					if (activity.getClass().equals(TaskQuestionListActivity.class)) {
						this.finish();
						return;
					}
				}

				// Review mode forwards its own extras, questionId included, with questionResults
				// put back in.
				bundle = getIntent().getExtras();
				bundle.putSerializable("questionResults",
						questionResults);
			} else {
				// Exam mode recomputes the answered ids from the answer map keys and passes the
				// map itself; this activity is also recorded as current on ModelApplication.
				doneQuestionIds = new ArrayList<String>();
				Set<java.lang.String> set1 = optionSelectAnswerMap.keySet();
				if (set1 != null)
					doneQuestionIds.addAll(set1);
				bundle.putSerializable("optionSelectAnswerMap",
						optionSelectAnswerMap);

				ModelApplication app = (ModelApplication) getApplicationContext();
				app.setCurrentActivity(this);
			}
			bundle.putSerializable("questions", questions);
			bundle.putStringArrayList("doneQuestionIds", doneQuestionIds);
			bundle.putInt("cmd", cmd);
			bundle.putInt("useTime", useTime);
			bundle.putString("partname", partName);
			cardIntent.putExtras(bundle);
			// Request code 1; onActivityResult acts on RESULT_OK alone without checking the
			// request code.
			startActivityForResult(cardIntent, 1);
			break;
		}
	}

	private void openAskTopic() {
		String siteCourseId = CourseService.getSiteCourseId(cwId);
		// Does nothing when cwId has no site course id.
		if (TextUtils.isEmpty(siteCourseId))
			return;
		Intent intent = new Intent(activity, FaqTopicActivity.class);
		intent.putExtra("siteCourseID", siteCourseId);
		intent.putExtra("QNo", currentQuestionId);
		intent.putExtra("QNoName", currentQuestionName);
		intent.putExtra("QNoPaperName", partName);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	public void confirmSubmit(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.exam_submit_paper)
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Message 0 goes to examHandler before the submit thread starts
								// with this activity and the dialog's owner.
								examHandler.sendEmptyMessage(0);
								new SubmitPaperThread(TaskExamActivity.this,
										activity).start();
							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Starts the same submit thread as a confirmed submit, but without the dialog or the message
	 * to examHandler.
	 */
	public void startSaveThread(final Activity activity) {
		new SubmitPaperThread(TaskExamActivity.this, activity).start();
	}

	/**
	 * 返回向服务器保存的答案集合
	 * 
	 * @return
	 */
	public static String toAnswersJson(ArrayList<QuestionResult> questionResults) {
		JSONObject result1 = new JSONObject();
		JSONArray ja = new JSONArray();
		try {
			for (QuestionResult qr : questionResults) {
				JSONObject jo = new JSONObject();
				jo.put("questionID", qr.getQuestionId());
				jo.put("userAnswer", qr.getUserAnswer());
				jo.put("rightAnswer", qr.getRightAnswer());
				jo.put("score", qr.getScore());
				jo.put("splitScore", qr.getSplitScore());
				jo.put("quesType", qr.getQuesType());
				ja.put(jo);
			}
			result1.put("answers", ja);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result1.toString();
	}

	/**
	 * 提交答案
	 */
	public void saveHomework(String answerJson) {
		// Without network the call returns silently and nothing is sent; chapter must be set,
		// since its fields fill most params.
		if (NetUtil.isNetworkAvailable(activity)) {
			String time = DateUtil.format(new Date());
			// pkey hashes userId, chapterId, "1", version, time and PERSONAL_KEY3 in that order;
			// the time and version params carry the same values.
			String pkey = HashUtil.hash(AppConfig.getUserId()
					+ chapter.getChapterId() + "1" + AppUtil.getVersionName(activity)
					+ time
					+ ConfigManager.getInstance().getProperties()
							.getProperty("PERSONAL_KEY3"));
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("platformSource", "1");
			params.put("version", AppUtil.getVersionName(activity));
			params.put("userID", AppConfig.getUserId());
			params.put("courseID",
					chapter.getCourseId());
			params.put("cwID", cwId);
			params.put("siteCourseID",
					chapter.getSiteCourseId());
			params.put("chapterID", chapter.getChapterId());
			params.put("chapterName", chapter.getChapterName());
			params.put("cacheKey",
					chapter.getCacheKey());
			params.put("spendTime", "" + useTime);
			params.put("quesInfos", answerJson);
			params.put("random", String.valueOf(new Random().nextLong()));
			String url = UrlUtil.buildUrl(ConfigManager.getInstance().getProperties()
					.getProperty("examapi")
					+ "/mobile/gjgx/chapter/homework/saveHomeWorkQues.shtm",
					params);
			Logger.log("url", url);
			// The outcome goes to SaveHomeworkListener or SaveHomeworkErrorListener, both bound to
			// this activity.
			StringRequest saveHomeWorkQuesRequest = new StringRequest(
					Method.POST, url, new SaveHomeworkListener(this),
					new SaveHomeworkErrorListener(this));
			BaseApplication.getInstance().addRequest(saveHomeWorkQuesRequest);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// If data or its extras are null, the lookup throws and the id stays "-1", which
			// matches no question, so the page does not move.
			String questionId = "-1";
			try {
				questionId = data.getExtras().getString("questionId");
			} catch (Exception e) {
				e.printStackTrace();
				questionId = "-1";
			}
			for (int i = 0; i < questions.size(); i++) {
				if (questionId.equals(questions.get(i).getQuestionId())) {
					currentQuestionId = questions.get(i).getQuestionId();
					currentQuestionName = questions.get(i).getQuestionName();
					currentIndex = i;
					viewFlow.setSelection(currentIndex);
					break;
				}
			}
			break;
		}
	}

	public void saveLocalCache(){
		// Only exam mode writes a cache.
		if(cmd==0){
			try {
				// The internal copy lives at files/<userName>/<cwareId>-<partId>; its parent
				// folder is deleted and recreated first, so that folder holds only this file.
				File file = new File(getFilesDir().getAbsolutePath()
						+ "/" + AppConfig.getUserName() + "/"
						+ cwareId+ "-" + partId);
				FileUtil.delete(file.getParent());
				FileUtil.createDir(file.getParent());
				file.createNewFile();
				FileOutputStream fos;
				fos = new FileOutputStream(file);
				try {
					// Objects are written as map, index, time, questions, chapter, and
					// loadLocalCache reads them back in exactly this order and with these types,
					// so a change on one side needs the other.
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(optionSelectAnswerMap);
					os.writeObject(currentIndex);
					os.writeObject(useTime);
					os.writeObject(questions);
					os.writeObject(chapter);
					os.close();
				} finally {
					fos.close();
				}
				/*
				 * 在指定文件本地缓存一份
				 */
				if (StorageUtil.isSdCardAvailable()) {
					String sdCardPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath() + "/";
					String sds = sdCardPath
							+ ConfigManager.getInstance().getProperties()
									.getProperty("downloadpath")
							+ "/exam_temp";
					// The external copy is named by user id, user name, cwareId, partId and
					// partName; it replaces any earlier copy, and copyFile's boolean is not
					// checked.
					File fileCache = new File(sds + "/_"
							+ AppConfig.getUserId() + "/_"
							+ AppConfig.getUserName() + "/"
							+ cwareId + "_"
							+ partId + "_"
							+ partName);
					if (fileCache.exists())
						fileCache.delete();
					FileUtil.createDir(fileCache.getParent());
					fileCache.createNewFile();
					copyFile(file, fileCache);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * Reads a cached attempt for mode 0 and then deletes it, so each cache is resumed at most
	 * once.
	 */
	public void loadLocalCache(){
		int cmd=this.cmd;
		try {
			if (cmd == 0) {
				File file = new File(getFilesDir().getAbsolutePath()
						+ "/" + AppConfig.getUserName() + "/"
						+ cwareId + "-" + partId);
				File fileCache = null;
				if (StorageUtil.isSdCardAvailable()) {
					String sdCardPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath() + "/";
					String sds = sdCardPath
							+ ConfigManager.getInstance().getProperties()
									.getProperty("downloadpath")
							+ "/exam_temp";
					fileCache = new File(sds + "/_"
							+ AppConfig.getUserId() + "/_"
							+ AppConfig.getUserName() + "/"
							+ cwareId+ "_" + partId + "_"
							+ partName);
				}

				// 优先读取内部存储的缓存, 其次读取SD卡上的缓存
				File source = null;
				if (file.exists())
					source = file;
				else if (fileCache != null && fileCache.exists())
					source = fileCache;
				// The internal file wins when both exist; reads follow the write order in
				// saveLocalCache.
				if (source != null && source.exists()) {
					ObjectInputStream is = openCacheStream(source);
					try {
						optionSelectAnswerMap = (HashMap<String, ArrayList<Integer>>) is
								.readObject();
						currentIndex = (Integer) is.readObject();
						useTime = (Integer) is.readObject();
						questions = (ArrayList<Question>) is.readObject();
						chapter = (ChapterInfo) is
								.readObject();// 获取保存的文件
					} finally {
						is.close();
					}
				}
				// Both copies are deleted after reading; if reading throws, the catch skips this
				// and the files stay.
				if (file.exists())
					FileUtil.delete(file.getParent());
				if (fileCache != null && fileCache.exists())
					FileUtil.delete(fileCache.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the cache with an ObjectInputStream that resolves only classes in java.lang, java.util
	 * or the package of Question, and refuses every proxy class, throwing InvalidClassException
	 * otherwise. If building the stream fails, for instance on an empty file with no stream
	 * header, the file stream is closed before the error is rethrown.
	 */
	private static ObjectInputStream openCacheStream(File source) throws IOException {
		String entityName = Question.class.getName();
		final String entityPackage = entityName.substring(0, entityName.lastIndexOf('.'));
		FileInputStream fis = new FileInputStream(source);
		try {
			return new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Array names are unwrapped before the package check. "[Ljava.lang.Integer;"
					// loses its bracket and the L...; wrapper to become java.lang.Integer. A
					// primitive array such as "[I" leaves one letter and resolves directly. A
					// class with no package gets an empty package and is refused.
					String name = desc.getName();
					boolean isArray = name.startsWith("[");
					while (name.startsWith("["))
						name = name.substring(1);
					if (isArray && name.length() == 1)
						return super.resolveClass(desc);
					if (isArray && name.startsWith("L") && name.endsWith(";"))
						name = name.substring(1, name.length() - 1);
					int dot = name.lastIndexOf('.');
					String pkg = dot < 0 ? "" : name.substring(0, dot);
					if (!pkg.equals("java.lang") && !pkg.equals("java.util")
							&& !pkg.equals(entityPackage))
						throw new InvalidClassException(desc.getName(), "unexpected class in exam cache");
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("unexpected proxy class in exam cache");
				}
			};
		} catch (IOException e) {
			fis.close();
			throw e;
		}
	}

	/**
	 * Copies in 7 KB chunks and returns false, after printing, on any error; the output stream is
	 * closed before the input.
	 */
	public boolean copyFile(File src, File dst) {
		try {
			int bufSize = 7 * 1024;
			InputStream in = new FileInputStream(src);
			try {
				FileOutputStream out = new FileOutputStream(dst);
				try {
					byte[] buf = new byte[bufSize];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void hideLoading() {
		loadingLayout.stopLoading();
		loadingLayout.setVisibility(View.GONE);

	}


	/**
	 * The positive button only cancels; the negative "pause" button saves the cache and closes the
	 * screen.
	 */
	private void confirmPauseExam() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("您是否要停止做题？");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.setNegativeButton("暂停做题",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						saveLocalCache();
						finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		 // Same choice as the title-bar back button.
		 if (cmd == 1)
				finish();
			else {
				confirmPauseExam();
			}
	}
}
