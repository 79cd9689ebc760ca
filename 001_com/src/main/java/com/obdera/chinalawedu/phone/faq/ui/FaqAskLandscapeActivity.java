/*
 * Composes a question for a course, from typed text and an optional photo, and posts it. Intent
 * extras supply the course name in initData, and the course id and source fields in fillData,
 * where they become uploadParams. submitQuestion then fills the Question and those params and
 * hands them to FaqDataLoader, with UploadHandler as the reply target. A picked image comes back
 * through onActivityResult, is saved as a local copy whose path goes into the question, and is
 * previewed in the PhotoPicker. initViews must run before initListeners and fillData, which use
 * the picker and the course title view it creates.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.util.AnswerEncoder;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader;
import com.obdera.chinalawedu.phone.faq.util.ImageUtils;
import com.obdera.chinalawedu.phone.faq.util.PhotoPicker;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.ui.widget.ImagePicker;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.Date;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class FaqAskLandscapeActivity extends BaseUIActivity {
	private ImageButton photoButton;
	private EditText contentEdit;
	Question question = new Question();
	/**
	 * Formatted once at construction, so a question carries the time the screen opened, not the
	 * time it is sent.
	 */
	private String date = DateUtil.format(new Date());
	/**
	 * Passed to postQuestion as the target for its results.
	 */
	Handler handler = new UploadHandler(this);

	private FaqDataLoader poster;

	private HashMap<String, String> uploadParams;
	private AnswerEncoder examHelper;

	private String userKey;

	CalendarDataLoader requestBuilder;
	private String courseName;
	private TextView courseTitleView;
	String siteCourseId;

	@SuppressLint("InflateParams")
	@Override
	protected View createBodyView() {
		((BaseApplication) this.getApplication()).getTracker().record();

		View view = inflater.inflate(R.layout.faq_from_listen_layout, null);
		return view;
	}

	@Override
	protected void initData() {
		userKey = AppConfig.getUserId();
		courseName = this.getIntent().getStringExtra("cName");
		imageChooser = new ImagePicker(context, null);
		poster = new FaqDataLoader(context);
		examHelper = new AnswerEncoder(this);
		requestBuilder = new CalendarDataLoader();
	}

	@Override
	protected void initViews() {
		photoButton = (ImageButton) findViewById(R.id.faq_from_photo);
		photoPicker = new PhotoPicker(photoButton);
		contentEdit = (EditText) findViewById(R.id.faq_from_content);
		courseTitleView = (TextView) findViewById(R.id.faq_ask_title_landsc);
		contentEdit.setFocusable(true);
		contentEdit.requestFocus();
		// The keyboard is requested only if the focus request took effect.
		showInputMethod(contentEdit.isFocused(), contentEdit);
	}

	@Override
	protected void initListeners() {
		photoPicker.setListener(new PhotoPickListener(this));
	}

	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	private void submitQuestion() {
		// When offline, nothing is validated or sent; only the no-internet toast appears.
		if (NetUtil.isConnected(this)) {
			String content = contentEdit.getText().toString().trim();
			// A question is rejected only when both the text and the image path are empty, so a
			// photo alone can be sent.
			if (TextUtils.isEmpty(content) && TextUtils.isEmpty(question.getImagePath())) {
				ToastUtil.showMessage(context, "请输入提问内容");
			} else if (siteCourseId == null || "".equals(siteCourseId)) {
				ToastUtil.showNotice(context, R.string.faq_ask_fault_boardid_error);
			} else {
				// The title is the site name plus the course name. With no course name it is the
				// site name plus the text, cut to its first 19 chars when the text has 20 or more;
				// a 25-char text therefore keeps 19.
				if (StringUtil.isNotEmpty(courseName)) {
					question.setTitle(getSiteName() + " " + courseName);
				} else {
					if (content.length() < 20) {
						question.setTitle(getSiteName() + " " + content);
					} else {
						question.setTitle(getSiteName() + " " + content.substring(0, 19));
					}
				}
				question.setContent(content);
				// uploadParams is created in fillData, which must have run before a send.
				uploadParams.put("title", question.getTitle());
				uploadParams.put("content", content);
				question.setUserId(userKey);
				question.setCategoryId("16");
				question.setSiteCourseId(siteCourseId);
				question.setTime(date);
				question.setState("1");
				// The keyboard is hidden and the progress dialog shown before the post starts; the
				// dialog is not dismissed in this method.
				hideSoftInput();
				showProgressDialog(getResources().getString(R.string.global_uploading));
				poster.postQuestion(handler, question, uploadParams, "", null, -1);
			}

		} else {
			ToastUtil.showMessage(context, R.string.global_no_internet);
		}
	}

	final void checkAuditWarning(final String content) {
		if (NetUtil.isConnected(context)) {
			// The URL is the examapi base plus the audit-warning path from the config properties,
			// with query params AnswerEncoder derives from the text. The request goes on the app's
			// Volley queue, and the reply reaches the two audit listeners.
			final String url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("examapi")
					+ ConfigManager.getInstance().getProperties().getProperty("FAQ_GET_AUDIT_WARNING"),
					examHelper.getAuditParams(content));
			StringRequest request = new StringRequest(url, new AuditWarningSuccessListener(this),
					new AuditWarningErrorListener(this));
			BaseApplication.getInstance().addToRequestQueue(request);
		} else {
			ToastUtil.showMessage(context, "请连接网络");
		}

	}

	ImagePicker imageChooser;
	ImagePicker.ChooserCallback chooserCallback = new ChooserCallbackListener(this);
	PhotoPicker photoPicker;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave the question unchanged.
		if (resultCode == RESULT_OK) {
			handlePickResult(requestCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handlePickResult(int requestCode, Intent data) {
		Uri imageUri;
		ImagePicker imageChooser = this.imageChooser;
		// Request code 2 carries the image URI in the result intent, and a missing intent or URI
		// only shows a toast. Every other code uses the URI ImagePicker kept for its capture.
		if (requestCode == 2) {
			if (data == null) {
				ToastUtil.showMessage(context, R.string.faq_select_pic_error);
				return;
			} else {
				imageUri = data.getData();
				if (imageUri == null) {
					ToastUtil.showMessage(context, R.string.faq_select_pic_error);
					return;
				}
			}
		} else {
			imageUri = this.imageChooser.getCaptureUri();
		}
		setPhotoFromUri(imageUri);
	}

	Bitmap photo;

	/**
	 * 根据uri设置问题图片
	 */
	private void setPhotoFromUri(Uri imageUri) {
		try {
			// If loading throws, the stack trace is printed and photo keeps its previous value;
			// the saving and preview below still run.
			photo = ImageUtils.loadBitmap(getContentResolver(), imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String fileName = newPhotoFileName();
		ImageUtils.saveBitmap(fileName, photo, context);
		question.setImagePath(ImageUtils.getImageFile(fileName, context).getPath());
		refreshPhotoPreview();
	}

	/**
	 * 更新预览图
	 */
	private void refreshPhotoPreview() {
		// The preview is the bitmap rotated by the angle ImageUtils.getImageDegree reads for the
		// saved file path.
		Drawable drawable = ImageUtils.toDrawable(ImageUtils.rotateBitmap(ImageUtils.getImageDegree(question.getImagePath()),
				photo));
		photoPicker.setPhoto(drawable);
		photoPicker.setPhotoShown(true);
	}

	@Override
	protected void fillData() {

		titleView.setRightButtonText("发送");
		titleView.setTitle("提问");
		courseTitleView.setText(courseName);
		Intent intent = this.getIntent();
		siteCourseId = intent.getStringExtra("siteCourseID");
		String sourceNo = intent.getStringExtra("QNo");
		String mediaUrl = intent.getStringExtra("url");
		String from = intent.getStringExtra("from");
		String classId = "";
		// classId is always empty here. The params combine the user id, the session id, the course
		// id and the QNo, url and from extras.
		uploadParams = new CalendarDataLoader().buildParams(userKey, AppConfig.getSessionId(), siteCourseId, sourceNo,
				mediaUrl, from, classId);

	}

	@Override
	protected void onLeftButtonClick() {
		// The keyboard is closed before finishing, and the screen leaves with the slide-down exit
		// animation.
		hideSoftInput();
		finish();
		overridePendingTransition(0, R.anim.activity_down_out);
	}

	@Override
	protected void onRightButtonClick() {
		submitQuestion();
	}

	/**
	 * 生成图片唯一名称
	 */
	private String newPhotoFileName() {
		// The name is the current epoch milliseconds plus .jpg, so picks made in different
		// milliseconds get different files.
		String filename = System.currentTimeMillis() + ".jpg";
		return filename;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap held for the preview; it is null when no photo was picked.
		if (photo != null) {
			photo.recycle();
		}
		setResult(4097);
	}

	@Override
	protected void releaseResources() {
	}
}
