/*
 * Uploads an avatar in one call to upload. It reads the whole file into memory and base64-encodes
 * it without line breaks. It then adds the user id, a formatted timestamp and an MD5 signature,
 * and queues a form POST under the class tag. Only a reply whose code is "1" reaches the listener;
 * refusals, non-JSON replies and network errors are only logged.
 */
package com.obdera.chinalawedu.phone.user.request;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 上传头像文件：POST 到 courseapi + UPLOAD_PHOTO_INTERFACE，uid、time、pkey = MD5(uid + time + PERSONAL_KEY)、
 * photo（文件内容 base64）。回复 code 1 时把回复交给监听，否则只记日志。
 */
public class UploadHeadRequest {

	private static final String TAG = "UploadHeadRequest";
	private final Response.Listener<String> listener;

	public UploadHeadRequest(Response.Listener<String> listener) {
		this.listener = listener;
	}

	public void upload(String filePath) {
		final Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("photo", Base64.encodeToString(read(filePath), Base64.NO_WRAP));
		} catch (IOException e) {
			Log.w(TAG, "avatar file: " + e);
			return;
		}
		Properties properties = ConfigManager.getInstance().getProperties();
		String uid = PageExtra.getUserId();
		String time = DateUtil.format(new Date());
		params.put("uid", uid);
		params.put("time", time);
		// The signature covers only uid and time, so the time string that is hashed must be the
		// same one that is sent; a missing key property adds nothing.
		params.put("pkey", MD5.getMD5(uid + time + properties.getProperty("PERSONAL_KEY", "")));
		String url = properties.getProperty("courseapi", "") + properties.getProperty("UPLOAD_PHOTO_INTERFACE", "");
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if ("1".equals(new JSONObject(response).optString("code"))) {
						listener.onResponse(response);
						return;
					}
				} catch (Exception e) {
					// 不是 JSON
				}
				Log.w(TAG, "upload refused: " + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(TAG, "upload failed: " + error);
			}
		}) {
			// Volley form-encodes this map as the POST body.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Collects chunks of up to 8192 bytes until read reports no more data.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
