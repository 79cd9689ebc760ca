/*
 * On a successful unfavorite reply, clears the current question's favorite mark on ExamActivity.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 服务器取消收藏的应答 {"code":"1"}：收下后更新本机记录和按钮
 */
class FavoriteDeleteCallback extends FavoriteCallback {
	FavoriteDeleteCallback(ExamActivity exam) {
		super(exam, "取消收藏失败");
	}

	@Override
	void done() {
		exam.unmarkFavorite();
	}
}
