/*
 * Fetches one handout as HTML on the thread that runs it and posts the result to uiHandler. run
 * builds a signed GET request from the course ware id, the normalized handout id and the current
 * time, reads the reply and takes its paper field. A LOADED message carrying the HTML or an empty
 * FAILED message goes to uiHandler, and the connection is closed either way.
 */
package com.obdera.chinalawedu.phone.player.task;

import android.os.Handler;

import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.util.StreamUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 在线读取讲义（在后台线程上运行）：GET classxapi + /Netwangxiao/api/GetKcjy.aspx，参数 cwareID、id（讲义号）、
 * keytime、key = md5(cwareID + id + keytime + 签名键)，与播放页的新版讲义地址相同；回复 {"paper":"html",...}。
 * 读到的讲义以 what=1、obj=讲义内容发给 ui，失败时发 what=0。
 */
public class PaperLoadTask implements Runnable {
	private static final String TAG = "PaperLoadTask";
	public static final int LOADED = 1;
	public static final int FAILED = 0;

	private final Handler uiHandler;
	private final Handler messageHandler;
	private final String sourceId;
	private final String paperId;

	public PaperLoadTask(Handler uiHandler, Handler messageHandler, String sourceId, String paperId) {
		this.uiHandler = uiHandler;
		this.messageHandler = messageHandler;
		this.sourceId = sourceId;
		this.paperId = paperId;
	}

	@Override
	public void run() {
		// The normalized id is used both as the id parameter and inside the signature, so both
		// sides see the same value.
		String qNo = StringUtil.normalize(paperId);
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", sourceId);
		params.put("id", qNo);
		params.put("keytime", time);
		// The key is an MD5 over cwareID, id and keytime followed by a fixed suffix, which lets
		// the server check the request against the keytime it was sent with.
		params.put("key", HashUtil.md5(sourceId + qNo + time + "<KCJY_SIGN_KEY>"));
		String url = StringUtil.buildUrl(ConfigManager.getInstance().getProperties().getProperty("classxapi")
				+ "/Netwangxiao/api/GetKcjy.aspx", params);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// With 10-second connect and read timeouts, a stalled server raises an exception that
			// ends in the FAILED branch rather than blocking the thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			String reply = StreamUtil.readString(in);
			in.close();
			// getString throws when the reply has no paper field, which also sends FAILED.
			String paper = new JSONObject(reply).getString("paper");
			uiHandler.obtainMessage(LOADED, paper).sendToTarget();
		} catch (Exception e) {
			Logger.error(TAG, "讲义读取失败" + e.toString());
			uiHandler.obtainMessage(FAILED).sendToTarget();
		} finally {
			// Runs on both success and failure, so each request releases its connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
