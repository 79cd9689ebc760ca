/*
 * Parses the wrong-question reply and posts it with what 1, paired with its own error listener.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 错题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what 1）
 */
class ErrorQuestionsByPointSuccessListener extends PractiseQuestionsListener {
	ErrorQuestionsByPointSuccessListener(ErrorOrStoreActivity activity) {
		super(activity, 1, new ErrorQuestionsByPointErrorListener(activity));
	}
}
