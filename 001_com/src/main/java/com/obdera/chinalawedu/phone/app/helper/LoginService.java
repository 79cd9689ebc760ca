/*
 * Handles the account calls on the registration page. register, checkUser and bindUser each build
 * a signed form with signed(), POST it with post(), and pass the reply to the matching callback.
 * After a successful registration the page calls saveUserInfo and then saveSession. These share
 * uid and password through fields, so the call order matters. Network errors are turned into a
 * reply with code "-1" so callers take one path.
 */
package com.obdera.chinalawedu.phone.app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.chinalawedu.phone.app.service.UserService;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.SessionConfig;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 注册页的账号服务：注册、检查用户名是否已存在、绑定账号（POST 到 courseapi + 各接口地址，
 * 签名 pkey = MD5(用户名 + time + PERSONAL_KEY)），以及注册成功后保存用户和会话。
 * 回复的 JSON 字段原样放进 ContentValues（code、uid、sid）交给回调；网络出错时 code 为 "-1"。
 */
public class LoginService {

	private static final String TAG = "LoginService";

	private final Context context;
	/**
	 * Each callback may be null, in which case that reply is dropped.
	 */
	private ResultCallback<ContentValues> registerCallback;
	private ResultCallback<ContentValues> existCheckCallback;
	private ResultCallback<String> bindCallback;
	/**
	 * Set by saveUserInfo and read by saveSession, so saveSession must come after saveUserInfo.
	 */
	private String uid;
	private String userName;
	/**
	 * Kept from register so that saveUserInfo can store the login record. Without a prior register
	 * it is null.
	 */
	private String password;

	public LoginService(Context context) {
		this.context = context;
	}

	public void setRegisterCallback(ResultCallback<ContentValues> callback) {
		registerCallback = callback;
	}

	public void setExistCheckCallback(ResultCallback<ContentValues> callback) {
		existCheckCallback = callback;
	}

	public void setBindCallback(ResultCallback<String> callback) {
		bindCallback = callback;
	}

	public void register(Context context, String user, String pwd, String realName, String phone) {
		password = pwd;
		// The signature fields come first, then the registration fields are added to the same map.
		Map<String, String> params = signed(user);
		params.put("passwd", pwd);
		params.put("realname", realName);
		params.put("mobile", phone);
		// The first argument is a property name, resolved to a URL in post.
		post("REGISTER_INTERFACE", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (registerCallback != null) {
					registerCallback.onResult(parse(response));
				}
			}
		});
	}

	public void checkUser(Context context, String user, String pwd) {
		post("CHECK_USER_INTERFACE", signed(user), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (existCheckCallback != null) {
					existCheckCallback.onResult(parse(response));
				}
			}
		});
	}

	public void bindUser(String uid, String pwd, String user) {
		Map<String, String> params = signed(user);
		// A null uid is sent as "".
		params.put("uid", uid == null ? "" : uid);
		params.put("passwd", pwd);
		post("BIND_USER_INTERFACE", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (bindCallback != null) {
					// Unlike the other two calls, the raw reply string is passed on unparsed. On a
					// network error it is {"code":"-1"}.
					bindCallback.onResult(response);
				}
			}
		});
	}

	/** 记下注册成功的用户：uid、用户名，以及本机登录记录（启动页据此重新登录） */
	public void saveUserInfo(ContentValues values, String user) {
		uid = values.getAsString("uid");
		userName = user;
		AppConfig.setUid(uid);
		AppConfig.setUserName(user);
		// Stores the password kept by register together with uid, device id and user name.
		UserService.saveLoginInfo(uid, PhoneUtil.getDeviceId(context), user, password);
	}

	/** 登录状态：注册成功即已登录，广播已登录 */
	public void saveSession(Context context) {
		AppConfig.setSessionValid(true);
		AppConfig.setLogin(true);
		// Marks the session valid and logged in, and copies uid into the session config and the
		// "uid" preference, then broadcasts the login action.
		SessionConfig.setUid(uid);
		AppPreference.getInstance().writeString("uid", uid);
		context.sendBroadcast(new Intent("com.obdera.chinalawedu.phone.Login"));
	}

	public void saveSid(Context context, String sid) {
		AppConfig.setSid(sid);
	}

	private Map<String, String> signed(String user) {
		// The time is formatted once and used both as a field and in the signature, so the two
		// always match.
		Properties properties = ConfigManager.getInstance().getProperties();
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", user == null ? "" : user);
		params.put("time", time);
		// The signature uses the stored username, "" for null. For user "abc" and time T it is
		// MD5("abc" + T + the PERSONAL_KEY property), and "" when that property is missing.
		params.put("pkey", MD5.getMD5(params.get("username") + time + properties.getProperty("PERSONAL_KEY", "")));
		params.put("deviceid", PhoneUtil.getDeviceId(context));
		params.put("platformSource", "1");
		return params;
	}

	private void post(String key, final Map<String, String> params, final Response.Listener<String> listener) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// The URL is the courseapi property followed by the property named by key. A missing
		// property contributes "".
		String url = properties.getProperty("courseapi", "") + properties.getProperty(key, "");
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are reported through the success listener with a synthetic code "-1"
				// reply, so each caller handles failures in its one onResponse.
				listener.onResponse("{\"code\":\"-1\"}");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Every top-level JSON field becomes a string: 1 becomes "1", JSON null becomes "null", and
	 * nested objects become their JSON text. Unparsable input yields only code "-1".
	 */
	static ContentValues parse(String response) {
		ContentValues values = new ContentValues();
		try {
			JSONObject object = new JSONObject(response);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, String.valueOf(object.opt(key)));
			}
		} catch (Exception e) {
			values.put("code", "-1");
		}
		return values;
	}
}
