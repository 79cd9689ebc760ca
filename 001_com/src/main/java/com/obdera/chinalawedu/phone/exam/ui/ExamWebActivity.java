/*
 * Opens the mock-exam login page in a WebView for the course subject passed as the "cware" extra.
 * buildExamUrl signs the request with a hash of the user id, subject id, platform code, app
 * version, current time and a key from KeyUtil, and adds those values to the query. The page can
 * call exam.close() from JavaScript, which posts a message to a main-thread Handler that finishes
 * the activity. The back key asks for confirmation while the WebView has history.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.Cware;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.AppUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class ExamWebActivity extends Activity {
	WebView webView;
	private Context context;
	/**
	 * Default URL; buildExamUrl replaces it in onCreate before anything is loaded.
	 */
	private String url = "http://member.exam-portal.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=00000000&flag=&eduSubjectID=149&pkey=PKEY_PLACEHOLDER";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_web);
		context = this;
		// Order matters: the URL is built and the WebView, its JavaScript bridge and clients are
		// set up before loadUrl.
		buildExamUrl();
		initWebView();
		setWebClients();
		setupExtra();
		// The formatted time contains a space between date and clock, so spaces become %20 to keep
		// the URL valid.
		webView.loadUrl(url.replace(" ", "%20"));
	}

	@SuppressLint("SimpleDateFormat")
	private void buildExamUrl() {
		Serializable serializable = getIntent().getSerializableExtra("cware");
		Cware cware = (Cware) serializable;
		// Fails on a null cast result if the "cware" extra is missing.
		String SubjectId = cware.getEduSubjectId();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String time = sdf.format(new Date());
		
		String socket = KeyUtil.getKey();
		String version = AppUtil.getPackageInfo(this).versionName;
		String userId = AppConfig.getUserId();
		// The pkey input puts the fields in this order: user id, subject id, the platform code "1"
		// (also sent as platformSource), version, time, key. The key is used only here and never
		// sent in the URL.
		String pkey = userId + SubjectId  + "1" + version
				+ time + socket;
		
		pkey = HashUtil.hash(pkey);
		url = "http://member.exam-portal.example/mobilewap/wap/moniexam/login/"
				+ "loginExam.shtm?" + "userID=" + userId + "&time="
				+ time + "&eduSubjectID=" + SubjectId + "&version="
				+ version
				+ "&platformSource=" + "1"
				+ "&pkey=" + pkey
				+ "&random=" + String.valueOf(new Random().nextLong());
	}

	
	private void initWebView() {
		webView = (WebView) findViewById(R.id.exam_web_webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		JavaScriptInterface jsi = new JavaScriptInterface();
		// Exposes JavaScriptInterface to page scripts under the name "exam".
		webView.addJavascriptInterface(jsi, "exam");
	}

	private void setWebClients() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@SuppressLint("ShowToast")
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		// WebView keeps only the last client set, so this LoadInUrlClient, which loads every
		// navigated URL inside the same WebView, is the one in effect.
		webView.setWebViewClient(new LoadInUrlClient());
	}

	private final int closeMessageWhat = 1;
	@SuppressLint("HandlerLeak")
	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case closeMessageWhat:
				finish();
				break;
			}
		}
	};

	class JavaScriptInterface {
		@JavascriptInterface
		public void close() {
			// JavaScript bridge methods run off the main thread, so close posts a message instead
			// of calling finish directly.
			closeHandler.sendEmptyMessage(closeMessageWhat);
		}
	}

	private void setupExtra() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the WebView has history does back show the confirm dialog; otherwise the
		// default handling closes the activity. The dialog never navigates back inside the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			new AlertDialog.Builder(this).setMessage("确认退出机考系统？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	class LoadInUrlClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
