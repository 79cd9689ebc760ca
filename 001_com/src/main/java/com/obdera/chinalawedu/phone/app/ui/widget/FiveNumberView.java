/*
 * Shows a study report's five counts (papers, questions, right, wrong and listening minutes) as
 * one line in the inherited textView. The numbers come either from a server reply through show or
 * directly through setNumbers. Loading and cancelling are handed on to the parent's loadReport and
 * cancelRequest.
 */
package com.obdera.chinalawedu.phone.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.chinalawedu.phone.report.widget.ReportPartView;

import org.json.JSONObject;

/**
 * 学习报告的五个数：做卷数、做题数、答对、答错、听课分钟
 */
public class FiveNumberView extends ReportPartView {

	public FiveNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void show(JSONObject reply) {
		// optInt gives 0 for any missing or non-numeric key, so a partial reply still prints all
		// five numbers.
		textView.setText("做卷 " + reply.optInt("papers") + "  做题 " + reply.optInt("questions") + "  答对 "
				+ reply.optInt("right") + "  答错 " + reply.optInt("wrong") + "  听课 " + reply.optInt("minutes")
				+ " 分钟");
	}

	/** 直接显示五个数（附近同学的资料页先显示 0） */
	public void setNumbers(float papers, int questions, float right, int wrong, float minutes) {
		// Float counts are rounded half up, so 2.5 minutes prints as 3.
		textView.setText("做卷 " + Math.round(papers) + "  做题 " + questions + "  答对 " + Math.round(right)
				+ "  答错 " + wrong + "  听课 " + Math.round(minutes) + " 分钟");
	}

	/** 同 loadReport（没有课程编号时不请求） */
	public void load(String uid, String courseId, android.os.Handler handler) {
		loadReport(uid, courseId, handler);
	}

	/** 取消未完成的请求 */
	public void release() {
		cancelRequest();
	}
}
