/*
 * Runs one server request chosen by its type value and reports through a Listener that carries no
 * payload; on success the caller reads getResult. Set params before start, since start reads them
 * at once. The callbacks use whatever listener is set when the reply arrives. A Query_Video type
 * with a Course as the first param fetches and parses the video list. A SequenceType is passed on
 * to SequenceRequest. Anything else fails at once.
 */
package com.obdera.chinalawedu.phone.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.parser.VideoListParser;
import com.obdera.chinalawedu.phone.app.sequence.SequenceListener;
import com.obdera.chinalawedu.phone.app.sequence.SequenceRequest;
import com.obdera.chinalawedu.phone.app.sequence.SequenceType;
import com.obdera.chinalawedu.phone.course.entity.Course;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.crypto.MD5;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 按种类发出的服务器请求。结果放在 getResult() 里，完成后回调 Listener。
 * <p>
 * Query_Video：参数为 Course，GET courseapi + COURSE_VIDEO_LIST_INTERFACE，
 * 结果为 VideoListParser.VideoGroup（视频列表和最后听的那个视频的位置）。
 * SequenceType 的种类：交给 SequenceRequest 同步那种字典。
 */
public class RequestTask<T> {

	public interface Listener {
		void onSuccess();

		void onError(String message);
	}

	private static final String TAG = "RequestTask";

	private final T type;
	private Listener listener;
	private Object[] params;
	private Object result;

	public RequestTask(T type) {
		this.type = type;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	/** 请求成功后的结果（Query_Video 为 VideoListParser.VideoGroup） */
	public Object getResult() {
		return result;
	}

	public void start() {
		// A Query_Video type without a Course in params[0] falls through to the last branch and
		// reports 不支持的请求.
		if (type == VideoQueryType.Query_Video && params != null && params.length > 0
				&& params[0] instanceof Course) {
			queryVideos((Course) params[0]);
		} else if (type instanceof SequenceType) {
			// SequenceRequest saves the dictionary itself and no result is set here, so getResult
			// stays null for these types.
			SequenceRequest<T> request = new SequenceRequest<T>(type);
			request.setListener(new SequenceListener<T>() {
				@Override
				public void onUpdated(T updated) {
					if (listener != null) {
						listener.onSuccess();
					}
				}

				@Override
				public void onFailed(T failed, String message) {
					fail(message);
				}
			});
			request.start();
		} else {
			fail("不支持的请求: " + type);
		}
	}

	private void queryVideos(final Course course) {
		Properties properties = ConfigManager.getInstance().getProperties();
		String userId = AppConfig.getUid();
		String cwId = course.getCwId();
		String time = DateUtil.format(new Date());
		String version = AppUtil.getVersionName(BaseApplication.getInstance());
		// The signature hashes the user id, the platform code 1, the request time, the app
		// version, cwId and PERSONAL_KEY3, in that order. The same values are also sent as plain
		// parameters, so changing any of them changes pkey.
		String pkey = MD5.getMD5(userId + "1" + time + version + cwId
				+ properties.getProperty("PERSONAL_KEY3"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", userId);
		map.put("cwID", cwId);
		map.put("cwareID", course.getCwareId());
		map.put("platformSource", "1");
		map.put("version", version);
		map.put("time", time);
		map.put("pkey", pkey);
		// A new random long on each call, so repeated identical requests still get distinct URLs.
		map.put("random", String.valueOf(new Random().nextLong()));
		String url = StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_VIDEO_LIST_INTERFACE"), map);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The course's video id is passed as the last-played id, so VideoGroup.index
					// points at that video, or 0 when it is absent. A reply whose code is not 1
					// also lands in the catch.
					result = VideoListParser.parse(response, course.getCwareId(),
							course.getVideoId());
				} catch (Exception e) {
					fail("视频列表解析失败");
					return;
				}
				if (listener != null) {
					listener.onSuccess();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fail("获取视频列表失败");
			}
		});
		// Queued under TAG, so every request from this class carries the same tag in the
		// application's queue.
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void fail(String message) {
		if (listener != null) {
			listener.onError(message);
		}
	}
}
