/*
 * Builds and sends a signed avatar upload with Volley and reports the outcome through a
 * PhotoUploadListener. start compresses the activity's photoBitmap, assembles the form fields,
 * calls onRequestStart, then queues a POST whose reply or network error becomes onSuccess or
 * onError with a fixed message. photoBitmap must be set before start is called.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.graphics.Bitmap;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传裁好的头像：POST uid、time、pkey = MD5(uid + time + PERSONAL_KEY) 和 JPEG 照片（base64，字段 photo），
 * 回复 code 1 为成功
 */
class PhotoUploadTask {

	private final PersonalInfoActivity activity;
	private final RequestQueue requestQueue;
	private final PhotoUploadListener listener;

	PhotoUploadTask(PersonalInfoActivity activity, RequestQueue requestQueue, PhotoUploadListener listener) {
		this.activity = activity;
		this.requestQueue = requestQueue;
		this.listener = listener;
	}

	void start(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; the bytes are base64 encoded below with NO_WRAP, so the photo field
		// is a single line.
		activity.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		String uid = AppConfig.getUserId();
		String time = DateUtil.format(new Date());
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("time", time);
		// The signature is computed from the same time string sent in the time field, so both must
		// come from this one value.
		params.put("pkey", MD5.getMD5(uid + time
				+ ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY", "")));
		params.put("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		listener.onRequestStart();
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Success needs code to read as the string 1; optString also turns a numeric 1
					// into that string, while any other code, a missing code or an unparsable body
					// falls through to onError.
					if ("1".equals(new JSONObject(response).optString("code"))) {
						listener.onSuccess("头像上传成功");
						return;
					}
				} catch (Exception e) {
					// 不是 JSON：当作失败
				}
				listener.onError("头像上传失败");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError("头像上传失败");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// The tag is the activity's simple class name, which lets a cancelAll with that tag on the
		// queue find this request.
		request.setTag(activity.getClass().getSimpleName());
		requestQueue.add(request);
	}
}
