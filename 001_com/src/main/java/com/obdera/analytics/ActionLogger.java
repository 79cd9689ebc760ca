package com.obdera.analytics;

import com.obdera.analytics.type.ActionType;
import com.obdera.frame.db.DatabaseHelper;

/**
 * 把播放页的用户操作写入本地表 analytics_action，由同步服务上传。
 */
public class ActionLogger {

	/**
	 * 记录一次播放操作
	 *
	 * @param uid        用户 id
	 * @param cwareId    课件 id
	 * @param videoId    视频 id
	 * @param type       操作类型
	 * @param playTime   操作时的播放位置（秒）
	 * @param seekTime   拖动到的位置（秒）
	 * @param extra      其他值
	 * @param volume     音量变化（起始%-结束%）
	 * @param brightness 亮度变化（起始%-结束%）
	 * @param playType   播放类型（video_/audio_ 加地址或 local）
	 */
	public static void log(String uid, String cwareId, String videoId, ActionType type,
			String playTime, String seekTime, String extra, String volume, String brightness,
			String playType) {
		DatabaseHelper.getInstance().execSQL(
				"insert into analytics_action (uid, cwareID, videoID, actionType, playTime, seekTime,"
						+ " extra, volume, brightness, playType, actionTime) values (?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{uid, cwareId, videoId, type.name(), playTime, seekTime, extra, volume,
						brightness, playType, System.currentTimeMillis()});
	}

	/** 记录一次下载 */
	public static void logDownload(String uid, String cwareId, String videoId) {
		log(uid, cwareId, videoId, ActionType.DOWNLOAD, "", "", "", "", "", "");
	}
}
