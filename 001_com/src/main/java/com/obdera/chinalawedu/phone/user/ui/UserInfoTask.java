/*
 * Loads another user's profile on a background thread and, on the main thread, fills in the city
 * and avatar on the profile screen. A server code other than 1 yields null and no message. An
 * exception is logged, kept in error and shown as a failure toast.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.classroom.entity.NearUserInfo;
import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 取一位同学的资料：参数依次为对方 uid、版本；
 * GET locationapi + NEARBY_USER_INFO ?uid=&version=，应答 {"code":1,"uid","name","city","avatar","zan","guli","cai"}。
 */
class UserInfoTask extends AsyncTask<String, Void, NearUserInfo> {
	private final NearUserInfoActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the value visible to
	 * the main thread.
	 */
	private Exception error;

	UserInfoTask(NearUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected NearUserInfo doInBackground(String... args) {
		try {
			Properties p = ConfigManager.getInstance().getProperties();
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", args[0]);
			params.put("version", args[1]);
			JSONObject json = new JSONObject(HttpUtil.getWithString(p.getProperty("locationapi")
					+ p.getProperty("NEARBY_USER_INFO"), params));
			if (json.optInt("code") != 1) {
				return null;
			}
			NearUserInfo info = new NearUserInfo();
			info.uid = json.optString("uid");
			info.name = json.optString("name");
			info.city = json.optString("city");
			info.avatar = json.optString("avatar");
			// The counts are parsed into the result, but onPostExecute applies only city and
			// avatar.
			info.zan = json.optInt("zan");
			info.guli = json.optInt("guli");
			info.cai = json.optInt("cai");
			return info;
		} catch (Exception e) {
			Log.w("UserInfoTask", "load user info failed", e);
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(NearUserInfo info) {
		// The progress bar is hidden in every case, before the finishing check.
		activity.progressBar.setVisibility(View.GONE);
		if (error != null && !activity.isFinishing()) {
			Toast.makeText(activity, "获取资料失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (info == null || activity.isFinishing()) {
			return;
		}
		// 直辖市和港澳只显示城市名，其余加“市”
		String city = info.city == null ? "" : info.city.trim();
		// A blank or missing city stays empty, and a direct city is shown as is. Any other city
		// gets the city suffix after trimming, so " X " becomes X plus the suffix.
		activity.cityView.setText(city.length() == 0 || activity.isDirectCity(city) ? city : city + "市");
		if (!TextUtils.isEmpty(info.avatar)) {
			ImageLoader.getInstance().displayImage(info.avatar, activity.avatarView);
		}
	}
}
