/*
 * Lets the user ask a question from the lecture screen, optionally with a picture, and sends it to
 * the server. loadData builds the request parameters once from the intent, the uid read in
 * initFromIntent and a digest over course, question number, category "16" and the current time.
 * onActivityResult keeps a picked image, and initAll then starts either an image upload task or a
 * plain submit task, both reporting to handler. The window is full-screen, and the keyboard is
 * shown for the input each time the screen resumes.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdera.base.crypto.DigestUtil;
import com.obdera.base.date.CalendarUtil;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.task.QuestionImageSubmitTask;
import com.obdera.chinalawedu.phone.faq.task.QuestionSubmitTask;
import com.obdera.chinalawedu.phone.faq.util.ImageFileUtil;

import java.util.Date;
import java.util.HashMap;

/**
 * <code>FaqFromListenActivity</code>，在听课界面时提问
 */
public class FaqFromListenActivity extends BaseUiActivity {
	EditText questionInput;
	/**
	 * Request parameters filled once by loadData and reused for every submission from this screen.
	 */
	HashMap params = new HashMap();
	Question question = new Question();
	/**
	 * Creation time of the activity, used to name the saved picture and to stamp the question.
	 */
	String timeStamp = CalendarUtil.format(new Date());
	private Context context;
	private Button submitButton;
	private ImageView cameraView;
	private Uri imageUri;
	private ModelApplication app;
	private Handler handler = new FaqFromListenHandler(this);
	String siteCourseId;
	String uid;

	final void initAll() {
		// Only the image branch stamps the question with timeStamp and copies the picture to a
		// path named from it; without a picture, the question is sent with whatever timestamp it
		// already holds.
		if (imageUri != null) {
			String time = CalendarUtil.format(new Date());
			HashMap imageparams = new HashMap();
			imageparams.put("origin", "FAQ");
			imageparams.put("time", time);
			String imagePath = ImageFileUtil.generateImagePath(timeStamp);
			saveImage(imageUri, imagePath);
			question.setTimeStamp(timeStamp);
			question.setImagePath(imagePath);
			// The secure code digests the key prefix joined with the same time that is sent in
			// imageparams.
			String pkey = "YOUR_SECURE_CODE_PREFIX";
			String securecode = String.valueOf(pkey) + time;
			imageparams.put("securecode", DigestUtil.digest(securecode, 16));
			new QuestionImageSubmitTask(FaqFromListenActivity.this, handler, imagePath, question)
					.execute(imageparams, params);
		} else {
			new QuestionSubmitTask(this, handler, question).execute(
					params);
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initFromIntent() {
		this.context = this;
		app = (ModelApplication) getApplication();
		// loadData uses uid both in pkey and as the uid parameter, so this must run before it.
		uid = app.getUid();
	}

	/**
	 * 加载View层
	 */
	@Override
	protected void bindViews() {
		historyButton.setVisibility(View.VISIBLE);
		cameraView = (ImageView) findViewById(R.id.faq_fromlisten_image1);
		questionInput = (EditText) findViewById(R.id.faq_fromlisten_input);
		// Giving the input focus here lets onResume show the keyboard for it.
		questionInput.requestFocus();
		submitButton = (Button) findViewById(R.id.faq_ask_btn);
		backButton.setVisibility(View.INVISIBLE);
		titleView.setText("我要提问");
		historyButton
				.setBackgroundResource(R.drawable.actionbar_button_close_selector);
		historyButton.setText("收起");

	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListeners() {
		historyButton.setOnClickListener(new FaqFromListenCloseListener(this));
		submitButton.setOnClickListener(new FaqFromListenSubmitListener(this));
		cameraView.setOnClickListener(new FaqFromListenImageListener(this));
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {

		Intent intent = getIntent();
		// The same currenttime goes into the digest and the ptime parameter, and "16" appears both
		// in the digest and as categoryID.
		String currenttime = CalendarUtil.format(new Date());
		siteCourseId = intent.getStringExtra("siteCourseID");
		String qNo = intent.getStringExtra("QNo");
		params.put("siteCourseID", siteCourseId);
		params.put("QNo", qNo);
		String pkey = uid + siteCourseId + qNo + "16" + currenttime
				+ "YOUR_PKEY_SALT";
		params.put("pkey", DigestUtil.digest(pkey));
		params.put("ptime", currenttime);
		params.put("userName", app.getUserName());
		params.put("categoryID", "16");
		params.put("uid", uid);
		// The lecture URL and source come from the "url" and "from" extras; a missing extra puts a
		// null value in the map.
		params.put("Jy_url", intent.getStringExtra("url"));
		params.put("lecFromStr", intent.getStringExtra("from"));
		params.put("platformSource", "7");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// Passes Integer.MAX_VALUE as the offset where FaqAskActivity passes its computed
			// centre offset; the returned URI replaces imageUri.
			Uri uri = loadPickedImage(timeStamp, context, cameraView, data, Integer.MAX_VALUE);
			imageUri = uri;
			break;
		default:
			break;
		}
	}
	

	/**
	 * Activity初始化时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flags are set before setContentView creates the window's content.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.faq_ask_questionfromlisten);
		super.onCreate(savedInstanceState);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// 唤醒键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no extra show options; because this runs on every
        // resume, the keyboard reappears whenever the screen comes back.
        imm.showSoftInput(questionInput, 0);
	}
}
