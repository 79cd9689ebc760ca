/*
 * Toggles the current video's favourite state for the logged-in user in FavoriteDao, keyed by
 * video id, the controller's cwareId and the user id, and switches the button icon and toast to
 * match.
 */
package com.obdera.chinalawedu.phone.player;

import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.FavoriteDao;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.frame.widget.ToastUtil;

/**
 * 收藏按钮：收藏或取消收藏当前视频（需登录）
 */
class FavoriteClickListener implements View.OnClickListener {
	private final PlayController controller;

	FavoriteClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.isLogin()) {
			controller.openLogin();
			return;
		}
		// getCurrentVideoId returns an empty string rather than null when there is no current
		// video, so the DAO calls still receive a non-null id.
		String videoId = controller.playList.getCurrentVideoId();
		String userId = AppConfig.getUserId();
		if (FavoriteDao.isFavorite(videoId, controller.cwareId, userId)) {
			FavoriteDao.remove(videoId, controller.cwareId, userId);
			controller.favoriteButton.setImageResource(R.drawable.video_btn_sc_normal);
			ToastUtil.showMessageRes(controller, R.string.player_favorite_removed);
		} else {
			DownloadedVideo video = controller.playList.getCurrentVideo();
			// The video name is stored with the favourite; when there is no current video an empty
			// name is used.
			FavoriteDao.add(videoId, controller.cwareId, userId,
					video == null ? "" : video.getName());
			controller.favoriteButton.setImageResource(R.drawable.video_btn_sc_highlight);
			ToastUtil.showMessageRes(controller, R.string.player_favorite_added);
		}
	}
}
