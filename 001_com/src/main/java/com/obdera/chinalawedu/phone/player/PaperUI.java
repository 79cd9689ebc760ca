/*
 * Shows a paper's text inside a WebView by pushing escaped content into the page through
 * javascript: URLs. The constructor reads the font size setting, wires the activity's prev and
 * next buttons, creates the main-looper handler, then enables scripts, registers the "js" bridge
 * and loads a blank asset page. load() either decrypts a downloaded paper.xml locally or starts a
 * PaperLoadTask thread. The paperLoaded flag gates content, setStyle and sync pushes, and onLayout
 * re-sends the content and any pending sync time on every layout pass.
 */
package com.obdera.chinalawedu.phone.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.config.AppConstants;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.player.entity.PaperSource;
import com.obdera.chinalawedu.phone.player.task.PaperLoadTask;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.lib.codec.EscapeUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.lib.util.StreamUtil;
import com.obdera.frame.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 显示试卷代码
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class PaperUI extends WebView {

	/** 句柄 */
	Activity activity;
	ModelApplication app;
	PaperSource paperSource;
	Handler messageHandler;
	/** 试卷加载完成标志 */
	public boolean paperLoaded = false;
	public Hashtable cache = new Hashtable();
	Handler uiHandler;
	private Button prevButton;
	private Button nextButton;
	public String paperContent;
	private JavaScriptInterface jsInterface;
	SyncPlayerListener syncPlayerListener;
	private String paperId;
	String paperTitle;
	/** 试卷同步 */
	public String syncedContent;
	private String pendingSync;

	public int syncIndex = 0;

	public PaperUI(Activity activity, ModelApplication app,
			PaperSource paperSource, Handler messageHandler, String paperId,
			String paperTitle) {
		super(activity);
		this.activity = activity;
		this.app = app;
		this.paperSource = paperSource;
		this.messageHandler = messageHandler;
		this.paperId = paperId;
		this.paperTitle = paperTitle;
		// Order matters: updateUI creates uiHandler before init registers the bridge whose
		// clickOnAndroid posts to that handler.
		findViews();
		updateUI();
		init();

	}

	@SuppressWarnings("deprecation")
	private void findViews() {

		WebSettings ws = getSettings();
		WebSettings.TextSize textSize = WebSettings.TextSize.LARGER;
		// Setting values 0 to 3 map to SMALLER, NORMAL, LARGER and LARGEST; any other value keeps
		// the LARGER default.
		int stype = AppConfig.getInstance().getFontSize();
		switch (stype) {
		case 0:
			textSize = WebSettings.TextSize.SMALLER;
			break;
		case 1:
			textSize = WebSettings.TextSize.NORMAL;
			break;
		case 2:
			textSize = WebSettings.TextSize.LARGER;
			break;
		case 3:
			textSize = WebSettings.TextSize.LARGEST;
			break;
		default:
			break;
		}
		ws.setTextSize(textSize);
		// The buttons are looked up in the hosting activity's layout, not in this view, so the
		// activity must already show a layout with button_prev and button_next.
		this.prevButton = (Button) this.activity.findViewById(R.id.button_prev);
		this.nextButton = (Button) this.activity.findViewById(R.id.button_next);
		this.prevButton.setOnClickListener(prevListener);
		this.nextButton.setOnClickListener(nextListener);

	}

	private void loadLocalPaper(String cwarePaperPath) {
		// Loads only when both a path and a key are set; otherwise paperLoaded stays false, as
		// reset in load left it.
		if (StringUtil.isNotEmpty(cwarePaperPath) && StringUtil.isNotEmpty(AppConstants.KEY)) {
			// A path of /x/y gives the file /x/y/paper.xml.
			File paperFile = new File(cwarePaperPath + File.separator,
					"paper.xml");
			InputStream in = null;
			try {
				in = new FileInputStream(paperFile);
				String paperString = StreamUtil.readString(in);
				// The file holds ciphertext; the decrypted text is kept in paperContent so later
				// layout passes can send it again.
				paperContent = CryptoUtil.decrypt(AppConstants.KEY, paperString);
				in.close();
				// The flag must be set before shwoPaper, which drops content while it is false.
				paperLoaded = true;
				shwoPaper(EscapeUtil.escape(paperContent));
			} catch (Exception e) {
				e.printStackTrace();
				// Any read or decrypt failure leaves the flag false, so later content and setStyle
				// pushes are ignored.
				paperLoaded = false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void updateUI() {
		uiHandler = new UiHandler(this, Looper.getMainLooper());
	}

	public void init() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		setWebChromeClient(new ChromeClient(this));
		jsInterface = new JavaScriptInterface(this);
		addJavascriptInterface(jsInterface, "js");
		loadUrl("file:///android_asset/blank.html");
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	public void load() {

		reset();
		// Download state 1 takes the local path; message 46 is sent whether or not the local load
		// worked.
		if (paperSource.getDownloadState() == 1) {
			String cwarePaperPath = paperSource.getPath();
			loadLocalPaper(cwarePaperPath);
			messageHandler.sendEmptyMessage(46);
		} else {
			// Without a connection nothing is loaded and no message is sent from here.
			if (NetUtil.isConnected(activity)) {
				// Each call starts a new thread, keeping the network load off the main thread.
				new Thread(new PaperLoadTask(this.uiHandler, this.messageHandler,
						this.paperSource.getId(), this.paperId)).start();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pushes made before the page or the paper was ready were dropped by the paperLoaded
		// check, so each layout replays the content and the last requested sync time.
		shwoPaper();
		if (StringUtil.isNotEmpty(pendingSync)) {
			syncPaper(pendingSync);
		}
		super.onLayout(changed, l, t, r, b);

	}

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * findViews attaches them.
	 */
	private View.OnClickListener prevListener = new PrevClickListener(this);
	private View.OnClickListener nextListener = new NextClickListener(this);

	/** 释放资源 */
	public void release() {
	}

	/** 重置试卷状态 */
	public void reset() {
		// paperContent and pendingSync are kept; only the flag and the record of the last sent
		// sync are cleared.
		paperLoaded = false;
		syncedContent = "";
	}

	public void setOnSyncPlayerListener(SyncPlayerListener sync) {
		syncPlayerListener = sync;
	}

	/** 调用Javascript样式 */
	public void setStyle(String style) {
		if (paperLoaded && StringUtil.isNotEmpty(style)) {
			// A style "a" becomes the URL javascript:setDIV('a').
			loadUrl("javascript:setDIV('" + style + "')");
		}
	}

	public void setStyleDay() {
		loadUrl("javascript:setStyleDay()");
	}

	public void setStyleNight() {
		loadUrl("javascript:setStyleNight()");
	}

	/** 发送试卷内容到webview */
	public void shwoPaper() {
        // Content is escaped on each call and sent with two trailing line breaks; empty content or
        // an unloaded paper sends nothing.
        if(StringUtil.isNotEmpty(paperContent)){
        	String result = EscapeUtil.escape(paperContent);
			if (paperLoaded && StringUtil.isNotEmpty(result)) {
				loadUrl("javascript:setContent('"+result+"<br/><br/>')");
			}
        }
	}
	
	/**
	 * Expects text already escaped, as loadLocalPaper passes it.
	 */
	public void shwoPaper(String result) {
		if (paperLoaded && StringUtil.isNotEmpty(result)) {
			loadUrl("javascript:setContent('" + result + "<br/><br/>')");
		}
	}
	

	public void syncPaper(String playTime) {
		// pendingSync is stored even when not loaded so onLayout can replay it; syncedContent
		// records only times actually sent.
		syncIndex = 0;
		this.pendingSync = playTime;
		if (paperLoaded && StringUtil.isNotEmpty(playTime)) {
			syncedContent = playTime;
			loadUrl("javascript:setDIV('" + playTime + "')");
		}
	}
}
