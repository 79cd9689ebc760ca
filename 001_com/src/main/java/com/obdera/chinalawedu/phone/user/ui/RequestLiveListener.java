/*
 * Records which user is being viewed and loads that user's courses, handing them to
 * CourseListCallback.
 */
package com.obdera.chinalawedu.phone.user.ui;

import com.obdera.chinalawedu.phone.user.entity.NearbyUser;
import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyPresenter;
import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyUserLoader;
import com.obdera.frame.config.ConfigManager;

/** 看一位同学的学习情况：先取他的课程 */
class RequestLiveListener implements NearbyPresenter.OnRequestLiveListener {
	private final NearbyUserActivity activity;

	RequestLiveListener(NearbyUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestLive(NearbyUser user) {
		// This comparison runs before lastUid is overwritten. Choosing a different user clears
		// lastCourseId, while choosing the same user again keeps it.
		if (!user.getUid().equals(activity.lastUid)) {
			activity.lastCourseId = null;
		}
		activity.lastUid = user.getUid();
		new NearbyUserLoader().loadCourses(user.getUid(), ConfigManager.getInstance().getProperties(),
				new CourseListCallback(activity));
	}
}
