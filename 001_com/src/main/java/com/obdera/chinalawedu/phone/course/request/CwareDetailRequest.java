/*
 * Volley GET request that fetches one courseware's chapters and videos. The URL, with its MD5
 * pkey, is built once in the constructor from the current uid, time and app version.
 * parseNetworkResponse decodes the body off the main thread, and parse turns it into two lists.
 * deliverResponse then hands the map to the listener, while any decoding or parsing failure,
 * including a code other than "1", becomes a ParseError for the error listener.
 */
package com.obdera.chinalawedu.phone.course.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.crypto.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 课件的章节和视频：GET courseapi + COURSE_CWARE_DETAIL_INTERFACE
 * ?userID&cwID&time&version&platformSource=1&pkey，pkey = MD5(userID + "1" + time + version + cwID + PERSONAL_KEY3)。
 * 回复 {"code":"1","parts":[{partID,partName}],"videos":[{videoID,videoName,partID,freeFlag,mediaType,videoUrl,audioUrl}]}，
 * 解析为 HashMap {"videoParts": ArrayList&lt;VideoPart&gt;, "videos": ArrayList&lt;DownloadedVideo&gt;}。
 */
public class CwareDetailRequest extends Request<HashMap> {

	private final Response.Listener<HashMap> listener;

	public CwareDetailRequest(String cwId, Response.Listener<HashMap> listener, Response.ErrorListener errorListener) {
		// buildUrl runs inside the super call, so time and pkey are fixed at construction; a retry
		// sends the same URL with the original time.
		super(Method.GET, buildUrl(cwId), errorListener);
		this.listener = listener;
	}

	private static String buildUrl(String cwId) {
		Properties properties = ConfigManager.getInstance().getProperties();
		// A missing uid becomes "" both in the userID parameter and in the signed string, so both
		// hold the same value.
		String userId = AppConfig.getUid() == null ? "" : AppConfig.getUid();
		// The same formatted time string goes into the URL and into the signature.
		String time = DateUtil.format(new Date());
		String version = AppUtil.getVersionName(BaseApplication.getInstance());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", userId);
		map.put("cwID", cwId);
		map.put("time", time);
		map.put("version", version);
		map.put("platformSource", "1");
		// The signed string is userID, the literal "1" (platformSource), time, version and cwID in
		// that order, followed by the PERSONAL_KEY3 property. With uid "", time T, version V and
		// cwId "7", it signs "1"+T+V+"7" plus the key, and changing any parameter or the order
		// changes pkey.
		map.put("pkey", MD5.getMD5(userId + "1" + time + version + cwId + properties.getProperty("PERSONAL_KEY3")));
		// The base address is the courseapi property followed by COURSE_CWARE_DETAIL_INTERFACE,
		// both from ConfigManager's properties.
		return StringUtil.buildUrl(properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_CWARE_DETAIL_INTERFACE"), map);
	}

	@Override
	protected Response<HashMap> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, falling back to UTF-8 when none is
			// given.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(parse(body), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			// Any other exception from parse, such as malformed JSON or a failing code, is also
			// reported as ParseError, so the listener receives only a fully built map.
			return Response.error(new ParseError(e));
		}
	}

	static HashMap parse(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		// optString gives "" for a missing code, so an absent code fails just like "0".
		if (!"1".equals(json.optString("code"))) {
			throw new IllegalStateException("code " + json.optString("code"));
		}
		ArrayList<VideoPart> parts = new ArrayList<VideoPart>();
		JSONArray partArray = json.optJSONArray("parts");
		// A missing parts array gives an empty list, because the loop condition checks the array
		// for null before its length.
		for (int i = 0; partArray != null && i < partArray.length(); i++) {
			JSONObject item = partArray.getJSONObject(i);
			parts.add(new VideoPart(item.optString("partID"), item.optString("partName")));
		}
		ArrayList<DownloadedVideo> videos = new ArrayList<DownloadedVideo>();
		JSONArray videoArray = json.optJSONArray("videos");
		for (int i = 0; videoArray != null && i < videoArray.length(); i++) {
			JSONObject item = videoArray.getJSONObject(i);
			DownloadedVideo video = new DownloadedVideo();
			video.setVideoId(item.optString("videoID"));
			video.setName(item.optString("videoName"));
			video.setModuleId(item.optString("partID"));
			// freeFlag defaults to "0" when absent, the same default VideoDao uses for a null
			// flag.
			video.setFreeFlag(item.optString("freeFlag", "0"));
			video.setMediaType(item.optInt("mediaType"));
			// With a null fallback, an absent URL stays null instead of becoming "".
			video.setVideoUrl(item.optString("videoUrl", null));
			video.setAudioUrl(item.optString("audioUrl", null));
			// -1 marks a video whose local download state has not been looked up yet; it is
			// outside the codes listed on the field.
			video.setDownloadStatus(-1);
			videos.add(video);
		}
		// The keys "videoParts" and "videos" are what the listener reads, and it must cast the
		// values back to their list types.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("videoParts", parts);
		map.put("videos", videos);
		return map;
	}

	@Override
	protected void deliverResponse(HashMap response) {
		// Volley calls this on its delivery thread, the main thread by default, and only after
		// parse succeeded.
		listener.onResponse(response);
	}
}
