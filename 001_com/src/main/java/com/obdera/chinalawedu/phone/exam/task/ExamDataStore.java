/*
 * Gives the background updater synchronous access to locally cached papers and downloads one
 * paper's questions at a time. updatePaper finds the paper's view id in the local cache, fetches
 * its questions over HTTP on the calling thread, and passes the reply to
 * PaperQuestionsTask.parseAndSave, which replaces the stored questions.
 */
package com.obdera.chinalawedu.phone.exam.task;

import android.content.Context;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 后台下载题库试题用的数据：本地缓存的试卷，逐份下载试题（在调用线程上，同步）
 */
class ExamDataStore {

	ExamDataStore(Context context) {
	}

	ArrayList<ExamPaper> getPapers(String centerId) {
		return ExamDao.getPapers(centerId, AppConfig.getUid());
	}

	/** 下载一份试卷的试题存入本地；失败时抛出，由调用者结束本轮下载 */
	void updatePaper(int paperId, String courseId) throws IOException, JSONException {
		String paperViewId = null;
		// The paper is looked up among the local papers of UpdateService.centerId, not a
		// parameter. If paper ids repeat, the last match wins.
		for (ExamPaper p : ExamDao.getPapers(String.valueOf(UpdateService.centerId), AppConfig.getUid())) {
			if (p.getPaperId() == paperId) {
				paperViewId = p.getPaperViewId();
			}
		}
		// A paper that is not cached locally is skipped quietly, without an exception.
		if (paperViewId == null) {
			return;
		}
		String reply = HttpUtil.getWithString(PaperQuestionsTask.buildUrl(paperViewId), new java.util.HashMap<String, String>());
		if (reply == null) {
			throw new IOException("no reply for paper " + paperViewId);
		}
		PaperQuestionsTask.parseAndSave(reply);
	}
}
