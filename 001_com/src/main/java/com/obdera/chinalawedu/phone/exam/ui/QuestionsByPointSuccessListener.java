/*
 * Sets up PractiseQuestionsListener with message code 3 and a matching
 * QuestionsByPointErrorListener.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 收藏题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what 3）
 */
class QuestionsByPointSuccessListener extends PractiseQuestionsListener {
	QuestionsByPointSuccessListener(ErrorOrStoreActivity activity) {
		super(activity, 3, new QuestionsByPointErrorListener(activity));
	}
}
