/*
 * Shows the handout for the current video in a WebView, highlights the passage being taught, and
 * collects study-action records. LoadPapaer resets the per-video state and then tries four sources
 * in turn, stopping at the first that works: the downloaded folder, the cache folder, the new
 * address, and the old handout and timing addresses. Successful replies fill timeList, are saved
 * to the cache, and end in showPaper, which tells the listener; when no source works the listener
 * gets onPaperLoaded(false). syncPaper moves the highlight to a passage id, and recordStudyAction
 * stores how long the reader stayed on the divId that syncPaper set.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.classroom.cdelplayer.PaperHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * 课堂讲义视图：显示当前视频的讲义（HTML），按播放时间高亮并滚动到正在讲的段落，并记录学习行为。
 * 讲义依次从已下载的目录、缓存目录、新版地址、旧版地址（讲义 + 时间表）读取。
 * 新版地址回复 JSON：{"paper":"&lt;html&gt;","times":[{"div":"d1","time":0},...]}；
 * 旧版讲义地址回复 HTML，旧版时间地址回复时间表数组。
 */
public class PaperForClass extends LinearLayout {
	private static final String TAG = "PaperForClass";

	/** 学习行为记录，键为序号，值为一条行为的 JSON */
	public Hashtable<String, String> studyActions = new Hashtable<String, String>();
	/** 在当前段落停留的秒数 */
	public int staySeconds = 0;

	private final WebView webView;
	private BasePaperListener listener;
	/**
	 * Replaced with a new list on each load rather than cleared, so a list already obtained
	 * through getTimelist keeps the old video's timing.
	 */
	private PaperTimeList timeList = new PaperTimeList();
	private String cwareId;
	private String cwareUrl;
	private String videoId;
	private String divId = "";
	private String newUrl;
	private String oldUrl;
	private String oldTimeUrl;
	private boolean newPaper = false;
	/**
	 * Grows across loads and is never reset, so keys in studyActions stay unique for the life of
	 * this view.
	 */
	private int actionIndex = 0;
	/** 每次加载加一，用来丢弃上一个视频的网络回复 */
	private int loadToken = 0;

	@SuppressLint("SetJavaScriptEnabled")
	public PaperForClass(Context context, String cwareId, String cwareUrl, String videoId) {
		super(context);
		this.cwareId = cwareId;
		this.cwareUrl = cwareUrl;
		this.videoId = videoId;
		setOrientation(VERTICAL);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBasePaperListener(BasePaperListener listener) {
		this.listener = listener;
	}

	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}

	public void setOldUrl(String oldUrl) {
		this.oldUrl = oldUrl;
	}

	public void setOldTimeUrl(String oldTimeUrl) {
		this.oldTimeUrl = oldTimeUrl;
	}

	public void setCwareID(String cwareId) {
		this.cwareId = cwareId;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public void setVideoid(String videoId) {
		this.videoId = videoId;
	}

	public PaperTimeList getTimelist() {
		return timeList;
	}

	public String getDivID() {
		return divId;
	}

	public boolean isNewPaper() {
		return newPaper;
	}

	/**
	 * 加载讲义
	 *
	 * @param paperPath 已下载讲义的目录（含 paper.html 和 time.json），可为空
	 * @param rootPath  应用根目录
	 * @param cwareId   课件 id
	 * @param videoId   视频 id
	 */
	public void LoadPapaer(String paperPath, String rootPath, String cwareId, String videoId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
		// Each network callback captures this token. If another load starts first, its reply is
		// dropped: load A takes 1, load B takes 2, and A's late reply sees 1 ≠ 2.
		final int token = ++loadToken;
		divId = "";
		staySeconds = 0;
		timeList = new PaperTimeList();
		newPaper = false;
		// Blanks the WebView so the previous video's handout is not shown while the new one loads.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		// 已下载的讲义
		if (StringUtil.isNotEmpty(paperPath) && loadFromDir(new File(paperPath), "paper")) {
			return;
		}
		// 缓存的讲义
		File cacheDir = PaperHelper.getCacheDir();
		if (cacheDir != null && loadFromDir(cacheDir, cacheName())) {
			return;
		}
		if (StringUtil.isNotEmpty(newUrl)) {
			requestNewPaper(token);
		} else {
			requestOldPaper(token);
		}
	}

	private String cacheName() {
		// saveCache uses the same name, so a handout cached for a given course-ware and video pair
		// is found again on the next load of that pair.
		return StringUtil.normalize(cwareId + "_" + videoId);
	}

	private boolean loadFromDir(File dir, String name) {
		File html = new File(dir, name + ".html");
		if (!html.isFile()) {
			return false;
		}
		try {
			String content = readFile(html);
			File time = new File(dir, name + ".json");
			if (time.isFile()) {
				// Without a timing file, the empty list set by LoadPapaer stays in place, so the
				// handout shows with no highlighting.
				timeList = PaperTimeList.parse(readFile(time));
			}
			showPaper(content);
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "读取讲义失败" + e.toString());
			return false;
		}
	}

	private void requestNewPaper(final int token) {
		// Method 0 is Volley's GET.
		StringRequest request = new StringRequest(0, newUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (token != loadToken) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					String content = json.getString("paper");
					// A missing or non-array times field becomes "[]", so the handout is still
					// shown and cached, with an empty timing list.
					String times = json.optJSONArray("times") == null ? "[]"
							: json.getJSONArray("times").toString();
					timeList = PaperTimeList.parse(times);
					// Only this path sets newPaper; every other source leaves it false.
					newPaper = true;
					saveCache(content, times);
					showPaper(content);
				} catch (Exception e) {
					Logger.error(TAG, "新版讲义解析失败" + e.toString());
					// A reply that is not the expected JSON falls back to the old addresses with
					// the same token, just as a network error does below.
					requestOldPaper(token);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (token == loadToken) {
					requestOldPaper(token);
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void requestOldPaper(final int token) {
		if (StringUtil.isEmpty(oldUrl)) {
			// With no old address there is nothing left to try, so the listener is told loading
			// failed.
			notifyLoaded(false);
			return;
		}
		StringRequest request = new StringRequest(0, oldUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(final String content) {
				if (token != loadToken) {
					return;
				}
				if (StringUtil.isEmpty(oldTimeUrl)) {
					// Without a timing address, the handout is shown with no timing and is not
					// cached.
					showPaper(content);
					return;
				}
				StringRequest timeRequest = new StringRequest(0, oldTimeUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String times) {
								if (token != loadToken) {
									return;
								}
								try {
									timeList = PaperTimeList.parse(times);
									// The cache is written only after the timing parses, so a bad
									// timing reply still shows the handout but caches nothing.
									saveCache(content, times);
								} catch (Exception e) {
									Logger.error(TAG, "讲义时间表解析失败" + e.toString());
								}
								showPaper(content);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (token == loadToken) {
									// If the timing request fails, the handout is still shown,
									// uncached.
									showPaper(content);
								}
							}
						});
				BaseApplication.getInstance().addToRequestQueue(timeRequest, TAG);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (token == loadToken) {
					Logger.error(TAG, "讲义加载失败" + error);
					notifyLoaded(false);
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void showPaper(String content) {
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		notifyLoaded(true);
	}

	private void notifyLoaded(boolean success) {
		if (listener != null) {
			listener.onPaperLoaded(success);
		}
	}

	private void saveCache(String content, String times) {
		File dir = PaperHelper.getCacheDir();
		// Nothing is saved until PaperHelper.prepare has created the folder.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		try {
			writeFile(new File(dir, cacheName() + ".html"), content);
			writeFile(new File(dir, cacheName() + ".json"), times);
		} catch (IOException e) {
			Logger.error(TAG, "讲义缓存失败" + e.toString());
		}
	}

	/**
	 * 讲义跳到指定段落：高亮并滚动到该段落
	 */
	public void syncPaper(String newDivId) {
		// 段落 id 只接受字母、数字、下划线和连字符，其余不拼进脚本
		if (newDivId == null || !newDivId.matches("[A-Za-z0-9_\\-]+")) {
			return;
		}
		divId = newDivId;
		staySeconds = 0;
		// The script first removes the highlight class and color from every element that has them.
		// It then adds them to the element with the new id and scrolls that element into view. If
		// the id is not found, only the old highlight is cleared.
		webView.loadUrl("javascript:(function(){var o=document.querySelectorAll('.paper-current');"
				+ "for(var i=0;i<o.length;i++){o[i].className=o[i].className.replace(' paper-current','');"
				+ "o[i].style.backgroundColor='';}"
				+ "var e=document.getElementById('" + newDivId + "');"
				+ "if(e){e.className+=' paper-current';e.style.backgroundColor='#FFF59D';e.scrollIntoView();}})()");
	}

	/**
	 * 记录一条学习行为：从 startTime 秒起在当前段落停留了 staySeconds 秒
	 */
	public void recordStudyAction(int startTime, String uid, String playType) {
		// Skips only when there is neither stay time nor a current passage. Record keys run "0",
		// "1", "2" and so on.
		if (staySeconds <= 0 && StringUtil.isEmpty(divId)) {
			return;
		}
		try {
			JSONObject action = new JSONObject();
			action.put("uid", uid == null ? "" : uid);
			action.put("cwareID", cwareId == null ? "" : cwareId);
			action.put("cwareUrl", cwareUrl == null ? "" : cwareUrl);
			action.put("videoID", videoId == null ? "" : videoId);
			action.put("divID", divId);
			action.put("startTime", startTime);
			action.put("staySeconds", staySeconds);
			action.put("playType", playType == null ? "" : playType);
			action.put("recordTime", System.currentTimeMillis());
			studyActions.put(String.valueOf(actionIndex++), action.toString());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		// Reset even if building the record failed, so the same stay time is never counted twice.
		staySeconds = 0;
	}

	private static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// The bytes are gathered first and decoded once as UTF-8, so a multi-byte character
			// split across two 8192-byte reads is not broken.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeFile(File file, String content) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 讲义底色 */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Color 0 (transparent) becomes white for the WebView only; the layout itself keeps 0.
		webView.setBackgroundColor(color == 0 ? Color.WHITE : color);
	}
}
