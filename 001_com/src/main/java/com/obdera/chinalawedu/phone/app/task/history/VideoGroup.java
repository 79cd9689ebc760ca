/*
 * Mutable holder with public fields; index is a position in videos.
 */
package com.obdera.chinalawedu.phone.app.task.history;

import java.util.ArrayList;

/** 一个课件的播放列表（章名和视频，同 CourseQuery.getVideos）和要播放的那个视频的位置 */
public class VideoGroup {
	public ArrayList videos = new ArrayList();
	public int index;
}
