/*
 * Hosts a WebView that loads a bundled HTML page from assets and passes it question text through
 * JavaScript calls to setContent and setParent. Calls made before the page has finished loading
 * are re-posted through a Handler every 100 ms until onPageFinished sets pageLoaded. After each
 * load, injected script makes every img element call openImage on the JsBridge registered as
 * "demo", which opens the image in TouchActivity and uses a cached local copy when one exists.
 * ExamWebViewClient checks each http resource against a cache folder on external storage and
 * starts a background download when the file is missing. Touch down and up events are passed to an
 * optional ExamTouchListener.
 */
package com.obdera.chinaacc.phone.exam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.chinalawedu.phone.faq.ui.TouchActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.codec.EscapeUtil;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DownloadUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;

import java.io.File;

/**
 * 根据给出的内容在网页中进行展示的类
 * 
 */
@SuppressLint("HandlerLeak")
public class AnswerWebView extends WebView {
	/**
	 * Exposed to page scripts as window.demo.
	 */
	private JsBridge bridge;
	// the touch listener on the webview
	private ExamTouchListener touchListener;

	public AnswerWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AnswerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AnswerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Retries loadContent (what 1) and loadParent (what 2) on the main thread; each retry that
	 * finds the page still loading posts another message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadContent((String) msg.obj);
				break;
			case 2:
				loadParent((String) msg.obj);
				break;
			}

			super.handleMessage(msg);
		}

	};
	/**
	 * the image local store path
	 */
	private String imageDir;

	/**
	 * False until onPageFinished runs, so no JavaScript call is sent before the page is ready for
	 * it.
	 */
	private boolean pageLoaded = false;
	/**
	 * Used to start TouchActivity and to check connectivity before downloads.
	 */
	private Context context;

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setWebViewClient(new ExamWebViewClient());
		setWebChromeClient(new AlertChromeClient());
		bridge = new JsBridge();
		addJavascriptInterface(bridge, "demo");
		loadUrl("file:///android_asset/ExamView.html");
		pageLoaded = false;
		String img_local_store = "";
		// 获取储存图片的文件夹名称
		try {
			// The cache folder name comes from the "imagepath" config property; a failed lookup or
			// an empty value falls back to "Android".
			img_local_store = ConfigManager.getInstance().getProperties()
					.getProperty("imagepath");
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (TextUtils.isEmpty(img_local_store)) {
			img_local_store = "Android";
		}
		// Images are cached under external storage at <root>/<folder>/<hash>.gif.
		imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator + img_local_store;

	}

	public void loadContent(String content) {
		if (pageLoaded) {
			// The content is escaped with EscapeUtil before it is placed inside the single-quoted
			// JavaScript argument.
			loadUrl("javascript:setContent('" + EscapeUtil.escape(content) + "')");
			// The image hooks are re-attached because new content can add new img elements.
			addImageClickListner();
		} else {
			// If the page is still loading, the same content is retried after 100 ms and again
			// every 100 ms until the page is ready.
			Message message = handler.obtainMessage(1, content);
			handler.sendMessageDelayed(message, 100);
		}
	}
	
	/**
	 * Clears only the navigation history; the displayed content is left as it is.
	 */
	public void clearContent(){
		clearHistory();
	}

	public void loadParent(String parent) {
		if (pageLoaded) {
			loadUrl("javascript:setParent('" + EscapeUtil.escape(parent) + "')");

			// 高度随内容变化，宽度填满父容器
			ViewGroup.LayoutParams param = getLayoutParams();
			param.height = LayoutParams.WRAP_CONTENT;
			param.width = LayoutParams.MATCH_PARENT;
			setLayoutParams(param);

			addImageClickListner();
		} else {
			Message message = handler.obtainMessage(2, parent);
			handler.sendMessageDelayed(message, 100);

		}
	}

	/**
	 * Attaches the handlers only to img elements that exist now, which is why it runs after each
	 * content update.
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.demo.openImage(this.src);      }  }})()");

	}

	/**
	 * JavascriptInterface methods run on a WebView background thread, so clickOnAndroid posts its
	 * loadUrl call to the main-thread handler.
	 */
	final class JsBridge {
		@JavascriptInterface
		public void clickOnAndroid() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}
			});
		}

		@JavascriptInterface
		public String unescape(String str) {
			// Returns an empty string when unescaping throws.
			String result = "";
			try {
				result = EscapeUtil.unescape(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@JavascriptInterface
		public void openImage(String url) {
			System.out.println(url);
			// 处理图片
			if (url.contains("http://")) {

				String filePath = imageDir + "/" + HashUtil.hash(url) + ".gif";
				if (new File(filePath).isFile()) {
					url = filePath;
				}
			}

			Intent intent = new Intent();
			intent.putExtra("image", url);
			intent.setClass(context, TouchActivity.class);
			context.startActivity(intent);
			System.out.println(url);
		}
	}

	final class AlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alerts are confirmed at once without a dialog, so page scripts continue immediately.
			result.confirm();
			return true;
		}

	}

	class ExamWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageLoaded = true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.debug("ExamView", "thread:" + Thread.currentThread());
			Logger.debug("ExamView", "ExamView---image------url:" + url);
			// A cached file rewrites the URL that is logged and passed to super. With no cache,
			// but with a network connection and available external storage, a background download
			// fills the cache for later loads.
			if (url.contains("http://")) {
				String filePath = imageDir + "/" + HashUtil.hash(url) + ".gif";

				if (new File(filePath).isFile()) {
					// 如果本地已经存在图片文件
					url = "file://" + filePath;
				} else if (NetUtil.isConnected(context) && StorageUtil.isExternalStorageAvailable()) {
					// 在后台线程中进行图片数据的下载，供后续操作使用
					DownloadUtil.downloadInBackground(url, filePath);
				}
				Logger.debug("ExamView", "ExamView---image------url:" + url);

			}

			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		@SuppressLint("SetJavaScriptEnabled")
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on again at the start of every page load.
			WebSettings settings = view.getSettings();
			settings.setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reports down and up gestures to touchListener, then leaves the return value to WebView.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null) {
				touchListener.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null) {
				touchListener.onTouchUp();
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null) {
				touchListener.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null) {
				touchListener.onTouchUp();
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * the touch listener on this view
	 * 
	 * @param touchListener
	 */
	public void setOnExamViewTouchEvent(ExamTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * Also used by DecodeExamView.
	 */
	public interface ExamTouchListener {
		public void onTouchDown();

		public void onTouchUp();
	}
}
