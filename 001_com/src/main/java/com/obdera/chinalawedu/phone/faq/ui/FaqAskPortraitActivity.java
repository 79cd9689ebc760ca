/*
 * Composes a question made of text plus an optional image and voice note, and sends it. The
 * intent's "type" extra is stored in the static mode, and initFromIntent uses it to fill question,
 * the title, code and extraMaps; every mode then calls loadAnswers. The send button goes through
 * uploader.submitQuestion, which reports back as messages to refreshHandler. Message 6 stores the
 * server's question id and calls uploadCallback.onComplete, which opens FaqInfoActivity and closes
 * this screen. In mode 4 the back button also submits, through imagePicker's upload, and reaches
 * the same callback. Voice playback is stopped in onPause and onDestroy.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.exam.util.AnswerEncoder;
import com.obdera.chinalawedu.phone.faq.entity.ChapterInput;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.entity.QuestionThread;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.ui.widget.ImagePicker;
import com.obdera.chinalawedu.phone.faq.ui.widget.InputView;
import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;
import com.obdera.chinalawedu.phone.faq.ui.widget.VoiceRecorder;
import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 提问界面
 * 
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class FaqAskPortraitActivity extends BaseUIActivity {

	String questionId;
	String questionContent;
	String subjectId;
	String subjectCode;
	int chapterId;
	String chapterName;
	String teacherName;
	String questionType;
	String fromCode;
	String fromName;
	// Set when the activity is constructed. Mode 1 replaces it with the edited question's own
	// submit time. It is sent with the question and passed on to FaqInfoActivity.
	String submitTime = DateUtil.format(new Date());

	InputView inputView;
	ImagePicker imagePicker;
	VoiceRecorder voiceRecorder;

	@Override
	protected View createBodyView() {
		// ImagePicker and VoiceRecorder take this view in initData, so it must exist before they
		// are built. The application's shared audio player is stopped before the input screen
		// appears.
		inputView = new InputView(this);
		((BaseApplication) getApplication()).getAudioPlayer().stop();
		return inputView.getView();
	}

	@Override
	protected void initData() {
		// subjectCode comes from the app configuration. The code sent with a submission is a
		// separate field, set per mode in initFromIntent.
		subjectCode = AppConfig.getCode();
		uploader = new FaqDataLoader(context);
		imagePicker = new ImagePicker(context, inputView);
		voiceRecorder = new VoiceRecorder(context, inputView);
		answerEncoder = new AnswerEncoder(this);
		calendarDataLoader = new CalendarDataLoader();
	}

	@Override
	protected void setListeners() {
		inputView.bindClickListener();
		// A long press starts a recording or an upload, and raw touches on the voice button go to
		// the recorder; both listeners are defined further down.
		inputView.setOnLongClickListener(longClickListener);
		inputView.setOnTouchListener(touchListener);
	}

	@Override
	protected void initViews() {
		titleView.setTitle("提问");
		titleView.setRightText("发送");
		// In mode 1, initFromIntent calls imagePicker and voiceRecorder, so it relies on initData
		// having already created them.
		initFromIntent();
	}

	@Override
	protected void onPause() {
		// Only a recording that is playing is stopped. It is stopped, released and marked not
		// playing so that a later play starts fresh.
		if (voiceRecorder != null && voiceRecorder.isPlaying()) {
			voiceRecorder.stopPlay();
			voiceRecorder.releasePlayer();
			voiceRecorder.setPlaying(false);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (voiceRecorder != null && voiceRecorder.isPlaying()) {
			voiceRecorder.stopPlay();
			voiceRecorder.releasePlayer();
			voiceRecorder.setPlaying(false);
		}
		super.onDestroy();
	}

	@Override
	protected void onLeftButtonClick() {
		// The screen just closes when the text is empty, when the user is not logged in, or when
		// mode is not 4. Only a logged-in mode-4 follow-up with text gets submitted from here.
		String question_content = inputView.getInputText();
		if (!TextUtils.isEmpty(question_content)) {
			boolean isLogin = AccountManager.getInstance().isLogin(AppConfig.getCode());
			if (isLogin) {
				if (mode == 4) {
					if (StringUtil.isNotEmpty(faqTitle)) {
						question
								.setTitle(getSiteName() + " "
										+ faqTitle);
					} else if (question_content.length() < 20) {
						question.setTitle(getSiteName() + " "
								+ question_content);
					} else {
						question.setTitle(getSiteName() + " "
								+ question_content.substring(0, 19));
					}
					question.setContent(question_content);
					hideSoftInput();
					imagePicker.prepareUpload();
					// prepareUpload runs before startUpload. uploadCallback then shows progress
					// and, on completion, moves to FaqInfoActivity.
					imagePicker.startUpload(uploadCallback);
				} else {
					finishWithAnimation();
				}
			} else {
				finishWithAnimation();
			}
		} else {
			finishWithAnimation();
		}
	}

	public String getSiteName() {
		return this.getResources().getString(R.string.site_name);
	}

	@Override
	protected void onRightButtonClick() {
		// Sending needs a network and at least one of: text, an image path or a voice path. The
		// title uses the same site-name rule as the back button.
		if (NetUtil.isNetworkAvailable(context)) {
			String question_content = inputView.getInputText();
			if (!TextUtils.isEmpty(question_content)
					|| !TextUtils.isEmpty(question.getImagePath())
					|| !TextUtils.isEmpty(question.getVoicePath())) {
				if (StringUtil.isNotEmpty(faqTitle)) {
					question
							.setTitle(getSiteName()
									+ " " + faqTitle);
				} else if (question_content.length() < 20) {
					question.setTitle(getSiteName() + " "
							+ question_content);
				} else {
					question.setTitle(getSiteName() + " "
							+ question_content.substring(0, 19));
				}
				question.setContent(question_content);
				// extraMaps is only read from the intent in modes 2 and 99, and mode 0 sets it to
				// null. When present, it receives the final content and title so they go along
				// with the submission and later to FaqInfoActivity.
				if (extraMaps != null) {
					extraMaps.put("content", question_content);
					extraMaps.put("title", question.getTitle());
				}
				question.setSubmitTime(submitTime);
				hideSoftInput();
				showProgressDialog(getResources().getString(
						R.string.global_uploading));
				// The result comes back as messages to refreshHandler, and every message hides the
				// progress dialog shown just above.
				uploader.submitQuestion(refreshHandler, question, extraMaps, code,
						chapterInput, mode);
			} else {
				ToastUtil.showMessage(context, "请输入提问内容");
			}
		} else {
			ToastUtil.showMessage(context, R.string.global_no_internet);
		}

	}

	@Override
	protected void release() {
		// Frees whatever resources the image picker is holding when the screen is released.
		imagePicker.release();
	}

	@Override
	protected void cancelRequest() {
		// Cancels the Volley requests queued under requestTag, which includes the audit-warning
		// request.
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}

	@Override
	public void onClick(View v) {
		// Tapping the thumbnail opens TouchActivity with the image path. Tapping the voice icon
		// plays the recording, and tapping the photo button opens the picker. Every click is then
		// passed to the base class.
		switch (v.getId()) {
		case R.id.faq_ask_photo:
			Intent intent = new Intent(context, TouchActivity.class);
			intent.putExtra("from", "FaqAskPortraitActivity");
			intent.putExtra("path", question.getImagePath());
			startActivity(intent);
			break;
		case R.id.faq_ask_voice:
			voiceRecorder.play(question.getVoicePath());
			break;
		case R.id.faq_ask_photo_button:
			imagePicker.showPicker();
			break;
		}
		super.onClick(v);
	}

	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is hidden first for every message, including codes that have no
			// case here.
			hideProgressDialog();
			switch (msg.what) {
			case 3:
				Toast.makeText(FaqAskPortraitActivity.this, "发送失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				// A network failure on send closes the screen. Codes 4 and 5 only show a toast and
				// leave the draft in place.
				finish();
				break;
			case 4:
				Toast.makeText(FaqAskPortraitActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(FaqAskPortraitActivity.this, "发送图片失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// 新提问: 服务器给出的编号就是这个问题的编号
				if (TextUtils.isEmpty(questionId)) {
					// The id is taken from the message only when none is known yet. A follow-up in
					// mode 4, or an existing question, keeps its own id.
					questionId = (String) msg.obj;
					question.setQuestionId(questionId);
				}
				if (android.os.Build.VERSION.SDK_INT > 4) {
					// uploadCallback.onComplete is called only on API levels above 4.
					uploadCallback.onComplete();
				}
				break;
			case 11:
				if (mode != 4) {
					// Focus returns to the text field in every mode except 4.
					inputView.getonEditInput().requestFocus();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 默认数据加载
	CalendarDataLoader calendarDataLoader;
	private HashMap<String, String> extraMaps;
	private String faqTitle;
	// 学科code
	private String code;

	// Mode 0 asks about a course chapter (questionType "1"). Mode 1 reopens an existing question
	// with code "1" and restores its text, image and voice. Mode 2 asks about an exam item
	// (questionType "0"), with a title of the subject name plus the paper name. Mode 4 follows up
	// on a QuestionThread. Mode 99 builds its title from qNoName and the paper name.
	private void initFromIntent() {
		Intent intent = getIntent();
		// mode is static, so it is shared by every instance, and the listeners and the audit check
		// read it later.
		mode = intent.getIntExtra("type", 0);
		if (mode == 0) {
			code = intent.getStringExtra("code");
			faqTitle = intent.getStringExtra("faqTitle");
			inputView.setTitle(faqTitle);
			question = (Question) intent.getSerializableExtra("question");
			chapterInput = (ChapterInput) intent
					.getSerializableExtra("chapterInput");
			questionId = question.getQuestionId();
			questionContent = question.getQuestionContent();
			extraMaps = null;
			questionType = "1";
		} else if (mode == 1) {
			inputView.hideTitle();
			question = (Question) intent.getSerializableExtra("question");
			code = "1";
			questionId = question.getQuestionId();
			questionContent = question.getQuestionContent();
			submitTime = question.getSubmitTime();
			inputView.setInputText(question.getContent());
			imagePicker.showImage(question);
			voiceRecorder.showVoice(question);
		} else if (mode == 2) {
			question = (Question) intent.getSerializableExtra("question");
			intent.getStringExtra("qNoName");
			String qNoPaperName = intent.getStringExtra("QNoPaperName");
			faqTitle = AppConfig.getSubjectName() + " " + qNoPaperName;
			inputView.setTitle(faqTitle);
			questionId = question.getQuestionId();
			questionContent = question.getQuestionContent();
			extraMaps = (HashMap<String, String>) intent
					.getSerializableExtra("maps");
			questionType = "0";
		} else if (mode == 4) {
			QuestionThread thread = (QuestionThread) intent.getSerializableExtra("question");
			faqTitle = getIntent().getStringExtra("title");
			inputView.setTitle(faqTitle);
			// Mode 4 builds a new Question and copies the thread's identifying fields into it, so
			// the reply is tied to the existing thread.
			question = new Question();
			questionId = thread.getQuestionId();
			questionContent = thread.getQuestionContent();
			subjectId = thread.getSubjectId();
			chapterName = thread.getChapterName();
			teacherName = thread.getTeacherName();
			questionType = thread.getQuestionType();
			fromCode = thread.getFromCode();
			fromName = thread.getFromName();
			chapterId = thread.getChapterId();
			question.setSubjectId(subjectId);
			question.setQuestionId(questionId);
			question.setQuestionContent(questionContent);
			question.setChapterName(chapterName);
			question.setTeacherName(teacherName);
			question.setQuestionType(questionType);
			question.setFromCode(fromCode);
			question.setFromName(fromName);
		} else if (mode == 99) {
			question = (Question) intent.getSerializableExtra("question");
			String qNoName = intent.getStringExtra("qNoName");
			String qNoPaperName = intent.getStringExtra("QNoPaperName");
			faqTitle = qNoName + " " + qNoPaperName;
			inputView.setTitle(faqTitle);
			questionId = question.getQuestionId();
			questionContent = question.getQuestionContent();
			extraMaps = (HashMap<String, String>) intent
					.getSerializableExtra("maps");
		}

		// Runs after any mode has set question. A failed load in mode 99 leads to
		// requestAuditWarning.
		loadAnswers(question.getQuestionId());
	}

	// 点击图标
	// ================================================================================================================
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true marks the long press as handled, so the view does not also deliver a
			// click. The photo long press does nothing in mode 4.
			switch (v.getId()) {
			case R.id.faq_ask_voice:
				voiceRecorder.startRecord();
				break;
			case R.id.faq_ask_photo_button:
				if (mode != 4) {
					imagePicker.startUpload(uploadCallback);
				}
				break;
			}
			return true;
		}

	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.faq_ask_voice:
				// Returning false lets the view go on to detect long presses and clicks, while the
				// recorder still sees every raw event, such as a finger being lifted.
				voiceRecorder.handleTouch(event);
				break;
			}
			return false;
		}
	};

	// 提交照片
	private ImagePicker.PickerListener uploadCallback = new ImagePicker.PickerListener() {

		@Override
		public void onStart() {
			showProgressDialog("正在提交");
		}

		@Override
		public void onError(String msg) {
			hideProgressDialog();
			ToastUtil.showMessage(context, msg);
		}

		@Override
		public void onComplete() {
			// An empty or null questionId means no server id was ever received, so the user is
			// told and the screen closes. Otherwise FaqInfoActivity is opened with questiontype
			// "1" for mode 4 and "0" for every other mode.
			if (questionId == null || "".equals(questionId)) {
				ToastUtil.showMessage(context, "提问发送失败,请检查网络");
				finish();
			} else {
				questionContent = question.getQuestionContent();
				Intent intent = new Intent(context, FaqInfoActivity.class);
				intent.putExtra("questioninfo", question);
				intent.putExtra("channestr", (Serializable) null);
				intent.putExtra("code", code);
				intent.putExtra("isFromList", true);
				intent.putExtra("fromCode", fromCode);
				intent.putExtra("fromName", fromName);
				intent.putExtra("subjectName", chapterName);
				intent.putExtra("teacherName", teacherName);
				intent.putExtra("submittime", submitTime);
				intent.putExtra("maps", extraMaps);
				if (mode == 4) {
					intent.putExtra("questiontype", "1");
				} else {
					intent.putExtra("questiontype", "0");
				}
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_right_in, 0);
			}
		}
	};

	// 拍照相关
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 takes the image from the returned data's URI. Any other code uses the URI
		// the picker created for the camera. For example, code 2 with null data gives a null URI,
		// which shows an error and returns before super is called.
		if (resultCode == RESULT_OK) {
			Uri imageUri = requestCode == 2 ? data == null ? null : data
					.getData() == null ? null : data.getData() : imagePicker
					.getCaptureUri();
			if ((requestCode == 2) && (imageUri == null)) {
				ToastUtil.showMessage(context, R.string.faq_select_pic_error);
				return;
			} else {
				// The picker handles the image against question, and the picker's image name is
				// then stored on question.
				imagePicker.handleImage(imageUri, question);
				question.setImageName(imagePicker.getImageName());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 网络请求
	// ================================================================================================
	private FaqDataLoader uploader;
	private AnswerEncoder answerEncoder;
	// Public and static, so other classes and later instances see the last value set.
	public static int mode;
	private ChapterInput chapterInput;
	Question question;

	/**
	 * 请求是否提示警告
	 */
	final void requestAuditWarning(String questionContent) {
		if (NetUtil.isNetworkAvailable(context)) {
			// The URL is built from the "examapi" base and the FAQ_GET_AUDIT_WARNING path in the
			// configuration, with parameters that answerEncoder builds from the question content.
			String url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties()
					.getProperty("examapi")
					+ ConfigManager.getInstance().getProperties().getProperty("FAQ_GET_AUDIT_WARNING"),
					answerEncoder.getAuditParams(questionContent));
			StringRequest request = new StringRequest(
					url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							BufferedReader reader = null;
							try {
								reader = new BufferedReader(new StringReader(
										response));
								String line;
								// Only the first line of the response counts. "true" shows a
								// warning toast, and any other text opens FaqCategoryActivity and
								// finishes; both branches act only in mode 7.
								if ((line = reader.readLine()) != null) {
									if ("true".equals(line)) {
										if (mode == 7) {
											ToastUtil.showMessage(
													context,
													"您有问题提问没有提交，为了方便教师快速阅读您的问题，请登录www.faq-site.example，在电脑端进行提问！");
										}
									} else {
										if (mode == 7) {
											Intent intent = new Intent(context,
													FaqCategoryActivity.class);
											startActivity(intent);
											finish();
										}
									}
								}
							} catch (Exception e) {
							} finally {
								try {
									if (reader != null) {
										reader.close();
									}
								} catch (IOException e) {
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (mode == 7) {
								ToastUtil.showMessage(
										context,
										"不能提交问题，以为临时系统错误，请在电脑端www.faq-site.example/ask/进行提问！");
							}
						}
					});
			BaseApplication.getInstance().addToRequestQueue(request, requestTag);
		} else {
			ToastUtil.showMessage(context, "请连接网络");
		}
	}

	/**
	 * 请求答案
	 * 
	 * @param questionId
	 */
	private void loadAnswers(String questionId) {
		if (NetUtil.isNetworkAvailable(context)) {
			// The id must be set on the uploader before loadAnswers, which uses it. A successful
			// result is not used here.
			uploader.setQuestionId(questionId);
			uploader.loadAnswers(new ResultCallback<List<Question>>() {
				@Override
				public void onSuccess(List<Question> data) {
				}

				@Override
				public void onFailure(int errCode) {
					// Only mode 99 follows a failure with the audit-warning request, using the
					// content read in initFromIntent.
					if (mode == 99) {
						requestAuditWarning(questionContent);
					}
				}
			});
		} else {
			ToastUtil.showMessage(context, R.string.global_no_internet);
		}
	}

	// Finishes, hides the keyboard, and replaces the exit transition with a slide-down animation.
	private void finishWithAnimation() {
		finish();
		hideSoftInput();
		overridePendingTransition(0, R.anim.activity_down_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key closes the screen with the slide-down animation. Every other key goes to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
