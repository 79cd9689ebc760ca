package com.obdera.chinalawedu.phone.course.bean;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

/**
 * 正在下载的一个视频：下载记录（表 download）加上缓存的视频名和地址，字段同 DownloadedVideo。
 * 状态：2 下载中，3 超时或中断，4 暂停。
 */
public class DownloadItem extends DownloadedVideo {
}
