/*
 * Opens the zip, reads only the manifest entry and builds one PackageCware per element of videos.
 * cwareID, cwID, videos and each videoID are required and throw when missing. The other fields
 * default to empty strings, and mediaType defaults to 0.
 */
package com.obdera.frame.cwarepackage.core;

import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StreamUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读课件包（zip）的清单 cware.json：
 * {"cwareID","cwID","cwareName","courseID","videos":[{"videoID","title","chapterID","mediaType","url"}]}，
 * 包中每个视频的文件在 videoID/ 下（videofile.mp4 与讲义）。
 * 每个视频一项；没有清单或读不了时为空表。
 */
public class ZipParser {
	public static final String MANIFEST = "cware.json";

	public static List<PackageCware> parse(String zipPath) {
		List<PackageCware> list = new ArrayList<PackageCware>();
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			ZipEntry entry = zip.getEntry(MANIFEST);
			if (entry == null) {
				return list;
			}
			InputStream in = zip.getInputStream(entry);
			JSONObject json = new JSONObject(StreamUtil.readString(in));
			in.close();
			JSONArray videos = json.getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				JSONObject v = videos.getJSONObject(i);
				list.add(new PackageCware(json.getString("cwareID"), json.getString("cwID"), json.optString("cwareName"),
						json.optString("courseID"), v.getString("videoID"), v.optString("title"), v.optString("chapterID"),
						v.optInt("mediaType", 0), v.optString("url")));
			}
		} catch (Exception e) {
			Logger.error("ZipParser", "课件包读取失败 " + zipPath + " " + e.toString());
			// Clears any videos already added, so for example a bad third entry gives an empty
			// list rather than two items.
			list.clear();
		} finally {
			if (zip != null) {
				try {
					// Closing the zip in finally also covers the early return when the manifest is
					// missing.
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}
}
