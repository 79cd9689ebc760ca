/*
 * On a successful favorite reply, marks the current question as a favorite on ExamActivity.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 服务器收藏的应答 {"code":"1"}：收下后更新本机记录和按钮
 */
class FavoriteSaveCallback extends FavoriteCallback {
	FavoriteSaveCallback(ExamActivity exam) {
		super(exam, "收藏失败");
	}

	@Override
	void done() {
		exam.markFavorite();
	}
}
