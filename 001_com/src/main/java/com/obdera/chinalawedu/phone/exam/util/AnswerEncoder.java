/*
 * Builds parameter maps for question bank and Q&A requests. Every public builder except
 * getAuditParams starts from signed, which adds userID, time, platformSource and the MD5 pkey.
 * Each builder then adds its own fields, and most turn null arguments into empty strings.
 * getAuditParams builds the same signature inline and adds content. Several builders only delegate
 * to page, buildFavoriteParams or getErrorQuestionParams.
 */
package com.obdera.chinalawedu.phone.exam.util;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.lib.crypto.MD5;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 题库/答疑接口的请求参数，带 pkey 签名
 */
public class AnswerEncoder {

	/** 参数只取自全局配置和登录信息，context 留给需要设备信息的参数 */
	public AnswerEncoder(Context context) {
	}

	/** 带签名的基本参数：userID、time、platformSource=1、pkey = MD5(userID + time + PERSONAL_KEY3) */
	private Map<String, String> signed() {
		// A new map is built on each call, so callers can add to it without affecting other
		// requests.
		Map<String, String> params = new HashMap<String, String>();
		// A null user id is sent and signed as an empty string.
		String uid = AppConfig.getUserId() == null ? "" : AppConfig.getUserId();
		// The same time string is both sent and hashed, which ties pkey to this request's time
		// value.
		String time = DateUtil.format(new Date());
		// A missing PERSONAL_KEY3 property leaves only userID and time in the hashed string.
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3");
		params.put("userID", uid);
		params.put("time", time);
		params.put("platformSource", "1");
		// The hashed input is userID, time and key joined with no separator.
		params.put("pkey", MD5.getMD5(uid + time + (key == null ? "" : key)));
		return params;
	}

	/** 收藏或取消收藏一道题：questionID、siteCourseID、paperID（取消时为空）、flag（"0" 试卷里收藏） */
	public Map<String, String> buildFavoriteParams(String questionId, String siteCourseId, String paperId, String flag) {
		// Each null argument becomes an empty string; for example, a cancel with no paper id sends
		// an empty paperID.
		Map<String, String> params = signed();
		params.put("questionID", questionId == null ? "" : questionId);
		params.put("siteCourseID", siteCourseId == null ? "" : siteCourseId);
		params.put("paperID", paperId == null ? "" : paperId);
		params.put("flag", flag == null ? "" : flag);
		return params;
	}

	/** 错题或收藏题的一页：siteCourseID、pointID（空为全部）、pageIndex、pageSize */
	private Map<String, String> page(String siteCourseId, String pointId, String pageIndex, String pageSize) {
		Map<String, String> params = signed();
		params.put("siteCourseID", siteCourseId == null ? "" : siteCourseId);
		// A null pointID is left out of the map entirely rather than sent empty; this is what
		// separates the all-questions variants from the per-point ones.
		if (pointId != null) {
			params.put("pointID", pointId);
		}
		// pageIndex and pageSize are put as given, including null.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return params;
	}

	/** 我的全部错题 */
	public Map<String, String> getErrorQuestionsParams(String siteCourseId, String pageIndex, String pageSize) {
		return page(siteCourseId, null, pageIndex, pageSize);
	}

	/** 我在一个知识点上的错题 */
	public Map<String, String> getErrorQuestionsByPointParams(String siteCourseId, String pointId, String pageIndex,
			String pageSize) {
		return page(siteCourseId, pointId, pageIndex, pageSize);
	}

	/** 我的全部收藏题 */
	public Map<String, String> getFavoriteQuestionsParams(String siteCourseId, String pageIndex, String pageSize) {
		// Produces exactly the same map as getErrorQuestionsParams for the same arguments.
		return page(siteCourseId, null, pageIndex, pageSize);
	}

	/** 我在一个知识点上的收藏题 */
	public Map<String, String> getQuestionsByPointParams(String siteCourseId, String pointId, String pageIndex,
			String pageSize) {
		return page(siteCourseId, pointId, pageIndex, pageSize);
	}

	/** 取消收藏，同 buildFavoriteParams */
	public Map<String, String> getDeleteFavoriteParams(String questionId, String siteCourseId, String paperId,
			String flag) {
		return buildFavoriteParams(questionId, siteCourseId, paperId, flag);
	}

	/** 我的错题概况（按科目、课程的题数）：subjectID（空为全部科目）、pageIndex、pageSize */
	public Map<String, String> getErrorQuestionParams(String subjectId, String pageIndex, String pageSize) {
		Map<String, String> params = signed();
		// Unlike pointID in page, a null subjectID is sent as an empty string.
		params.put("subjectID", subjectId == null ? "" : subjectId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return params;
	}

	/** 我的收藏概况，参数同 getErrorQuestionParams */
	public Map<String, String> getFavoriteParams(String subjectId, String pageIndex, String pageSize) {
		return getErrorQuestionParams(subjectId, pageIndex, pageSize);
	}

	/** 一道题的详情（查看原题）：questionID */
	public Map<String, String> buildQuestionParams(String questionId) {
		Map<String, String> params = signed();
		params.put("questionID", questionId == null ? "" : questionId);
		return params;
	}

	/** 上传错题：errors 为 {errors:[{questionID, userAnswer, rightAnswer}]}，source 来源（"4" 试卷），cwID 课件 */
	public Map<String, String> buildErrorParams(String errors, String source, String cwId) {
		Map<String, String> params = signed();
		// errors and source go in unchanged; only cwID defaults to empty.
		params.put("errors", errors);
		params.put("source", source);
		params.put("cwID", cwId == null ? "" : cwId);
		return params;
	}

	/**
	 * 提问审核提示的参数：服务器据此回答该学员的问题是否需要提示到电脑端提问。
	 * pkey = MD5(userID + time + PERSONAL_KEY3)。
	 */
	public Map<String, String> getAuditParams(String content) {
		// Builds the same signed fields as signed, inline, and adds content.
		Map<String, String> params = new HashMap<String, String>();
		String uid = AppConfig.getUserId();
		if (uid == null) {
			uid = "";
		}
		String time = DateUtil.format(new Date());
		String key = ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3");
		params.put("userID", uid);
		// content is not part of pkey; only userID, time and the key are hashed.
		params.put("content", content == null ? "" : content);
		params.put("time", time);
		params.put("pkey", MD5.getMD5(uid + time + (key == null ? "" : key)));
		params.put("platformSource", "1");
		return params;
	}
}
