/*
 * Parses the wrong-question reply and posts it with what 0, paired with its own error listener.
 */
package com.obdera.chinalawedu.phone.exam.ui;

/**
 * 错题列表的应答 {"code":"1","questions":[...]}，交给答题页显示（what 0）
 */
class ErrorQuestionsSuccessListener extends PractiseQuestionsListener {
	ErrorQuestionsSuccessListener(ErrorOrStoreActivity activity) {
		super(activity, 0, new ErrorQuestionsErrorListener(activity));
	}
}
