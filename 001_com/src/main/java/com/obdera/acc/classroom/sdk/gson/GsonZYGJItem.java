/*
 * Holds one chapter's report fields as parsed and converts them into a ZygjReportItem, turning the
 * percent progress into a fraction and each score pair into a rate.
 */
package com.obdera.acc.classroom.sdk.gson;

import android.util.Log;

import com.obdera.chinalawedu.phone.report.zygj.ZygjReportItem;

/**
 * 功能描述：章元归集报告
 */
public class GsonZYGJItem {
    private static final String TAG = "GsonZYGJItem";
    public String outChapterID; //章元ID
    public int smallListID;     //章元序号
    public String smallListName; //章元名称

    public float learnProgress; //学习进度
    public float learnSelfScore; //章元练习总的自动批改得分
    public float learnScore; //章元练习总的满分

    public float chapterSelfScore; //章元考试自动批改得分
    public float chapterScore; //章元考试满分

    public ZygjReportItem to() {
        ZygjReportItem item = new ZygjReportItem();
        item.listId = smallListID;
        item.listName = smallListName;
        // Progress arrives as a percentage, so 75 becomes 0.75.
        item.progress = learnProgress / 100;
        try{
            // Float division does not throw: a full score of 0 gives NaN for 0/0 or Infinity for a
            // positive self score, and the raw scores below are still copied.
            item.learnScoreRate = learnSelfScore / learnScore;
            item.chapterScoreRate = chapterSelfScore / chapterScore;

            item.learnSelfScore = learnSelfScore;
            item.chapterSelfScore = chapterSelfScore;
            item.chapterScore = chapterScore;
            item.learnScore = learnScore;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return item;
    }
}
