package com.obdera.chinalawedu.phone.app.config;

/**
 * 应用的常量
 */
public class AppConstants {
	/** 已下载讲义（paper.xml）的加密键 */
	public static final String KEY = "<PAPER_KEY>";
	/** 导入、下载的视频地址存库时的加密键（course.dao.VideoDao 表 cware_video） */
	public static final String ENCRYPT_KEY = "<URL_KEY>";
	/** 旧的下载列表：每章前放章名（VideoDao.getVideos） */
	public static final int VIDEO_LIST_TYPE = 1;
}
