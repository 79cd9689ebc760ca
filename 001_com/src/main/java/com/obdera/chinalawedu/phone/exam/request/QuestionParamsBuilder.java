/*
 * Builds the signed parameter map for fetching one question. It delegates to an AnswerEncoder
 * created from the given context, and each build call returns whatever map buildQuestionParams
 * produces.
 */
package com.obdera.chinalawedu.phone.exam.request;

import android.content.Context;

import com.obdera.chinalawedu.phone.exam.util.AnswerEncoder;

import java.util.Map;

/**
 * 查看原题的请求参数（带签名，见 AnswerEncoder）
 */
public class QuestionParamsBuilder {
	private final AnswerEncoder encoder;

	public QuestionParamsBuilder(Context context) {
		encoder = new AnswerEncoder(context);
	}

	public Map<String, String> build(String questionId) {
		return encoder.buildQuestionParams(questionId);
	}
}
