/*
 * Lets the user edit an FAQ question with an optional picture, then either submit it to the server
 * or save it to the local database. loadData reads a mode from the intent into the static type and
 * loads the Question. Depending on the mode, it also copies draft parameters between the
 * "examtemp" preferences and savedParams. onActivityResult sets imageUri after a pick, and
 * submitQuestion and saveQuestion both check it to decide whether the picture is copied to a path
 * derived from timeStamp. Submitting runs a task that reports to handler, while saving writes
 * through FaqDao and finishes with RESULT_OK.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.base.crypto.DigestUtil;
import com.obdera.base.date.CalendarUtil;
import com.obdera.base.widget.ToastUtil;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.faq.db.FaqDao;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.task.QuestionImageSubmitTask;
import com.obdera.chinalawedu.phone.faq.task.QuestionSubmitTask;
import com.obdera.chinalawedu.phone.faq.util.ImageFileUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * <code>FaqAskActivity</code>，编辑答疑问题的界面
 */
public class FaqAskActivity extends BaseUiActivity {

	/**
	 * Static, so every instance shares it and it holds the mode of the most recently loaded
	 * screen; saveQuestion reads it to decide whether to clear the draft preferences.
	 */
	public static int type;
	public static int TYPE_EDIT = 1;
	public static int TYPE_RESTORE = 2;
	public static int TYPE_NEW = 0;
	TextView titleView2;
	private Button pickImageButton;
	private Button submitButton;
	private ImageView imageView;
	Context context;
	Question question;
	private SharedPreferences draftPrefs;
	private int centerOffset;
	private RelativeLayout buttonBar;
	private String uid;
	/**
	 * Defaults to the moment the activity object is created; edit mode replaces it with the
	 * question's stored stamp, so the image path and saved record keep the original time.
	 */
	private String timeStamp = CalendarUtil.format(new Date());
	Uri imageUri;
	/**
	 * Draft request parameters. They stay null unless loadData fills them from stored preferences
	 * in edit mode or from the intent in restore mode, and they are passed as they are to both
	 * submit tasks.
	 */
	HashMap savedParams;
	private String questionNo;
	private String categoryId;
	private Handler handler = new FaqAskHandler(this);

	/**
	 * Shows an existing question: the content goes into the prompt view and, if an image path is
	 * stored, that file is decoded and displayed.
	 */
	private void initAll() {
		titleView2.setText(question.getContent());

		if (question.getImagePath() != null) {
			Bitmap bitmap = null;
			// A failed decode leaves bitmap null, so the view is simply cleared instead of the
			// screen failing.
			try {
				bitmap = BitmapFactory.decodeFile(question.getImagePath());
			} catch (Exception e) {
			}

			imageView.setBackgroundDrawable(null);
			imageView.setImageBitmap(bitmap);
			// Recording the stored path as imageUri makes a later submit or save treat the
			// existing picture as attached and copy it again.
			imageUri = Uri.parse(question.getImagePath());
		}

	}

	/**
	 * 提交问题
	 */
	final void submitQuestion() {
		question.setTimeStamp(timeStamp);

		// With a picture, the upload carries its own parameters: origin, the current time and a
		// digest of the key prefix joined with that same time.
		if (imageUri != null) {
			HashMap params = new HashMap();
			String time = CalendarUtil.format(new Date());
			params.put("origin", "FAQ");
			params.put("time", time);
			String pkey = "YOUR_SECURE_CODE_PREFIX";
			String secureCode = String.valueOf(pkey) + time;

			params.put("securecode", DigestUtil.digest(secureCode, 16));

			String imagePath = ImageFileUtil.generateImagePath(timeStamp);
			// The picked image is copied to a path named from timeStamp before the task starts,
			// and the question is pointed at that copy.
			saveImage(imageUri, imagePath);
			question.setImagePath(imagePath);

			new QuestionImageSubmitTask(FaqAskActivity.this, handler, imagePath, question).execute(
					params, savedParams);
		} else {
			new QuestionSubmitTask(FaqAskActivity.this, handler, question)
					.execute(savedParams);
		}
	}

	/**
	 * 将问题保存到数据库
	 */
	final void saveQuestion() {

		question.setStatus(0);

		if (imageUri != null) {
			String imagePath = ImageFileUtil.generateImagePath(timeStamp);
			// A URI with no path part skips the copy and leaves the question's earlier image path
			// unchanged.
			if (imageUri.getPath() != null) {
				saveImage(imageUri, imagePath);
				question.setImagePath(imagePath);
			}
		}

		// In restore mode, loadData has just rewritten the preferences from the intent, so they
		// are kept; in other modes, the stored draft is cleared once the question is saved.
		if (type != TYPE_RESTORE) {
			Editor prefsEditor = draftPrefs.edit();
			prefsEditor.clear();
			prefsEditor.commit();
		}

		question.setTimeStamp(timeStamp);
		question.setUid(uid);
		question.setQuestionNo(questionNo);
		question.setCategoryId(categoryId);
		new FaqDao(this).save(question);
		ToastUtil.showMessage(context, "保存成功");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 获取选取图片要用到的偏移量
	 */
	private int getCenterOffset() {
		// Worked example: a 720-pixel display, 20 pixels of left padding on the bar and a
		// 100-pixel button give 360 - 20 - 50 = 290, which puts the button's centre at the
		// screen's centre.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int buttonbarPadding = this.buttonBar.getPaddingLeft();
		int buttonWidth = this.pickImageButton.getLayoutParams().width;
		int offset = width / 2 - buttonbarPadding - (buttonWidth / 2);
		return offset;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initFromIntent() {
		context = this;
		// The uid read here is stamped onto the question in saveQuestion.
		uid = ((ModelApplication) getApplicationContext()).getUid();
	}

	/**
	 * 加载View层
	 */
	@Override
	protected void bindViews() {
		historyButton.setVisibility(View.VISIBLE);
		titleView2 = (TextView) findViewById(R.id.faq_ask_remind);
		imageView = (ImageView) findViewById(R.id.faq_ask_imagetips);
		submitButton = (Button) findViewById(R.id.faq_ask_apply);
		pickImageButton = (Button) findViewById(R.id.faq_ask_addpic);
		backButton.setVisibility(View.INVISIBLE);
		backButton.setBackgroundResource(R.drawable.actionbar_icon_back_selector);
		titleView.setText("我要提问");
		historyButton.setBackgroundResource(R.drawable.actionbar_button_save_selector);
		buttonBar = (RelativeLayout) this.findViewById(R.id.faq_imgbtn_layout);
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListeners() {
		// 保存答疑
		historyButton.setOnClickListener(new FaqAskSaveListener(this));
		submitButton.setOnClickListener(new FaqAskSubmitListener(this));

		imageView.setOnClickListener(new FaqAskImageListener(this));

		pickImageButton.setOnClickListener(new FaqAskPickImageListener(this));
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {
		// getCenterOffset reads buttonBar and pickImageButton, so bindViews must already have run.
		centerOffset = getCenterOffset();
		Intent intent = getIntent();
		// A missing extra falls back to TYPE_NEW; any value other than the three known codes takes
		// the final branch, which loads the question the same way.
		type = intent.getIntExtra("type", TYPE_NEW);
		draftPrefs = getSharedPreferences("examtemp", MODE_PRIVATE);

		// type为新建
		if (type == TYPE_NEW) {
			question = (Question) intent.getSerializableExtra("question");
			questionNo = question.getQuestionNo();
			categoryId = question.getCategoryId();
			// type为编辑
		} else if (type == TYPE_EDIT) {
			question = (Question) intent.getSerializableExtra("question");
			questionNo = question.getQuestionNo();
			categoryId = question.getCategoryId();
			timeStamp = question.getTimeStamp();
			initAll();
			// Every stored draft entry is copied into savedParams; the casts require every key and
			// value in these preferences to be a string.
			Map preferenceMap = draftPrefs.getAll();
			if (preferenceMap != null && preferenceMap.size() > 0) {
				savedParams = new HashMap();
				for (Object obj : preferenceMap.entrySet()) {
					Entry entry = (Entry) obj;
					savedParams.put((String) entry.getKey(), (String) entry.getValue());
				}
			}
			// type为恢复
		} else if (type == TYPE_RESTORE) {
			// In restore mode, the question arrives under the "ques" extra while the "question"
			// extra carries the parameter map, which must be present because it is iterated
			// without a null check.
			question = (Question) intent.getSerializableExtra("ques");
			questionNo = question.getQuestionNo();
			categoryId = question.getCategoryId();
			savedParams = (HashMap) intent.getSerializableExtra("question");
			// The preferences are cleared and refilled with exactly the restored map, so later
			// reads see only these entries.
			Editor editor = draftPrefs.edit();
			editor.clear();
			for (Object obj : savedParams.entrySet()) {
				@SuppressWarnings("rawtypes")
				Entry entry = (Entry) obj;
				editor.putString((String) entry.getKey(),
						(String) entry.getValue());
			}
			editor.commit();
		} else {
			question = (Question) intent.getSerializableExtra("question");
			questionNo = question.getQuestionNo();
			categoryId = question.getCategoryId();
		}
	}

	/**
	 * 处理选取图片的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 is the image pick; the returned URI replaces imageUri, and centerOffset
		// is passed on to loadPickedImage.
		case 2:
			Uri uri = loadPickedImage(timeStamp, context, imageView, data,
					centerOffset);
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
		// The layout is set before super.onCreate, so it is already in place for any view lookups
		// made while the base class's onCreate runs.
		setContentView(R.layout.faq_ask_question);
		super.onCreate(savedInstanceState);
	}
}
