/*
 * Saves the chapters and videos from a course-info reply into local storage through
 * CourseQuery.saveVideos.
 */
package com.obdera.chinalawedu.phone.download.activate;

import com.android.volley.Response;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;

import java.util.HashMap;
import java.util.List;

/** 课件的章节和视频（导入的课件本地还没有时取）：存入课件视频表，课件列表中显示整门课件 */
class CourseResponseListener implements Response.Listener<HashMap> {
	private final ActivationActivity activity;
	private final String cwId;
	private final String cwareId;

	/**
	 * Both ids are copied from the activity when the listener is built, so the save uses the cware
	 * that was current at request time even if the import has moved on before the reply.
	 */
	CourseResponseListener(ActivationActivity activity) {
		this.activity = activity;
		this.cwId = activity.currentCware.getCwId();
		this.cwareId = activity.currentCwareId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(HashMap response) {
		// These casts only check that each value is a List, and a null passes through; element
		// types are not checked here.
		CourseQuery.saveVideos(cwId, cwareId, (List<VideoPart>) response.get("videoParts"),
				(List<DownloadedVideo>) response.get("videos"));
	}
}
