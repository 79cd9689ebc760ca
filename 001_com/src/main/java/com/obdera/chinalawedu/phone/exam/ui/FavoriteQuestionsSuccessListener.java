/*
 * Parses the favorite-question reply and posts it with what 2, paired with its own error listener.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 收藏题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what 2）
 */
class FavoriteQuestionsSuccessListener extends PractiseQuestionsListener {
	FavoriteQuestionsSuccessListener(ErrorOrStoreActivity activity) {
		super(activity, 2, new FavoriteQuestionsErrorListener(activity));
	}
}
