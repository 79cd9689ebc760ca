package com.obdera.chinalawedu.phone.app.request;

/**
 * RequestTask 的视频请求种类。
 */
public enum VideoQueryType {
	/** 取一个课件的视频列表（参数：course.entity.Course） */
	Query_Video
}
