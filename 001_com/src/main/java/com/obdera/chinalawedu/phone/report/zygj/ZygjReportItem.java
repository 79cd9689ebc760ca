/*
 * Plain data holder for one ZYGJ unit: its id and name, three ratios and four scores, all as
 * public mutable fields.
 */
package com.obdera.chinalawedu.phone.report.zygj;

/**
 * 章元归集报告的一个章元：学习进度、章元练习得分率、章元考试得分率（都是 0-1）及得分
 */
public class ZygjReportItem {
	public int listId;
	public String listName;
	public float progress;
	public float learnScoreRate;
	public float chapterScoreRate;
	public float learnSelfScore;
	public float chapterSelfScore;
	public float chapterScore;
	public float learnScore;
}
