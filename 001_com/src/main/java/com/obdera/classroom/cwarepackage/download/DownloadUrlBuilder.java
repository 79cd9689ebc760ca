/*
 * Turns a video's or course-ware's address into a download address through withSid, which accepts
 * only http or https addresses and returns "" for anything else. The variants taking sid may
 * append it. The variants taking domain pass an empty sid and then swap the host with
 * StringUtil.replaceHost.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.classroom.cwarepackage.Cware;
import com.obdera.frame.util.StringUtil;

/**
 * 由视频的播放地址得到下载地址。只有 http(s) 地址可以下载；没有地址时返回空串（文件还在制作中）。
 */
public class DownloadUrlBuilder {

	/**
	 * @param video     视频
	 * @param mediaType 0 视频，1 音频
	 * @param sid       站点（学员）标识，非空时附加为 sid 参数
	 */
	public static String build(DownloadedVideo video, int mediaType, String sid) {
		if (video == null) {
			return "";
		}
		// A mediaType of 1 picks the audio address; any other value, not just 0, picks the video
		// address.
		return withSid(mediaType == 1 ? video.getAudioUrl() : video.getVideoUrl(), sid);
	}

	/**
	 * 课堂播放器重新下载一个课件时的地址：课件的下载地址（只认 http(s)），sid 非空时附加为 sid 参数
	 */
	public static String getDownloadUrl(Cware cware, String cwareId, String sid) {
		if (cware == null) {
			return "";
		}
		return withSid(cware.getDownloadUrl(), sid);
	}

	/** 下载页的地址：视频或音频的地址（只认 http(s)），domain 非空时换成这个主机 */
	public static String getDownloadUrl(DownloadedVideo video, int mediaType, String domain) {
		return StringUtil.replaceHost(build(video, mediaType, ""), domain);
	}

	/** 下载列表重新开始一个课件时的地址：课件的下载地址（只认 http(s)），domain 非空时换成这个主机 */
	public static String getDownloadUrl(Cware cware, int mediaType, String domain) {
		return cware == null ? "" : StringUtil.replaceHost(withSid(cware.getDownloadUrl(), ""), domain);
	}

	private static String withSid(String url, String sid) {
		if (StringUtil.isEmpty(url)
				|| !(url.startsWith("http://") || url.startsWith("https://"))) {
			return "";
		}
		if (StringUtil.isNotEmpty(sid)) {
			url = url + (url.contains("?") ? "&" : "?") + "sid=" + sid;
		}
		return url;
	}
}
