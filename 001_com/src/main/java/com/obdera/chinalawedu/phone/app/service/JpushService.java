/*
 * Fetches the signed-in user's push tags from a server and registers them, plus a version tag,
 * with the push library. The service only does work when the network is up and a user is logged
 * in; otherwise it stops at once. The request is signed with a digest of the uid, the current time
 * and a configured key. Both the success and error callbacks go through uploadTags and then stop
 * the service. uploadTags sets the tags with the uid as alias and then applies the push time
 * window.
 */
package com.obdera.chinalawedu.phone.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.jpush.util.JPushUtil;
import com.obdera.frame.jpush.util.VersionUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JpushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so this service can only be started, not bound.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		boolean netAvailable = NetUtil.isNetConnected(getApplicationContext());
		boolean hasLogined = AppConfig.isLogin();
		if (netAvailable && hasLogined) {
			// The request is asynchronous, so the service stays alive until a Volley callback
			// calls stopSelf.
			fetchPushTags(AppConfig.getUid());
		}else{
			stopSelf();
		}
	}

	private void fetchPushTags(String uid) {
		String url = ConfigManager.getInstance().getProperties().getProperty("courseapi")
				+ ConfigManager.getInstance().getProperties().getProperty("GET_PUSH_TAGS");
		Map<String, String> params = new HashMap<String, String>();

		String nowTime = DateUtil.format(new Date());
		// The digest input is uid, then formatted time, then key, in that order; the server must
		// build the same string to check pkey.
		String pkey = DigestUtil.digest(uid + nowTime
				+ ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
		params.put("userID", uid);
		params.put("time", nowTime);
		params.put("pkey", pkey);

		// The three parameters are appended to the base URL, so the request is a GET.
		String realUrl =StringUtil.buildUrl(url, params);
		Log.v("jpush", url);
		StringRequest mPostRequest = new StringRequest(realUrl,
				new Listener<String>() {

					@Override
					public void onResponse(String tags) {
						uploadTags(parseTags(tags));
						stopSelf();
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A null set makes uploadTags register only the version tag, so the alias
						// and push time are still updated on failure.
						uploadTags(null);
						stopSelf();
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mPostRequest);
	}

	/**
	 * Gives an empty set, not null, when the JSON cannot be parsed or code is not 1. Example:
	 * {"code":1,"tags":["a"," ","b"]} gives {"a","b"}.
	 */
	public static Set<String> parseTags(String result) {
		Set<String> sets = new HashSet<String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing code defaults to 0 and is treated as a failed reply.
			if (jsonObject.optInt("code", 0) == 1) {
				// A reply without a "tags" array gives no tags (optJSONArray returns null).
				JSONArray tagArr = jsonObject.optJSONArray("tags");
				int len = tagArr == null ? 0 : tagArr.length();
				for (int i = 0; i < len; i++) {
					String string = (String) tagArr.get(i);
					// Blank entries are dropped after trimming, but kept entries are stored
					// untrimmed.
					if (!TextUtils.isEmpty(string.trim()))
						sets.add(string);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sets;
	}

	private void uploadTags(final Set<String> set) {
		if (set != null) {
			// Adds to the caller's set. Example: version code 25 gives the tag "VersionCode_25".
			set.add(String.format("VersionCode_%d", VersionUtil.getVersionCode(getApplicationContext())));
			JPushUtil.getInstance().setAliasAndTags(getApplicationContext(), AppConfig.getUid(), set);
		}else{
			Set<String> tags = new HashSet<String>();
			tags.add(String.format("VersionCode_%d", VersionUtil.getVersionCode(getApplicationContext())));
			JPushUtil.getInstance().setAliasAndTags(getApplicationContext(), AppConfig.getUid(), tags);
		}
		// Runs after the tags are set on both the success and error paths.
		applyQuietHours();
	}

	private void applyQuietHours() {
		if (AccountManager.getInstance().isNoDisturb()) {
			// Passes the pair 8, 22 when no-disturb is on and 0, 23 otherwise.
			JPushUtil.getInstance().setPushTime(getApplicationContext(), 8, 22);
		} else {
			JPushUtil.getInstance().setPushTime(getApplicationContext(), 0, 23);
		}
	}
}
