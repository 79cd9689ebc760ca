/*
 * Checks the study report screens. openReport starts BaoGaoActivity with the extras the course
 * list passes, asserts that it finishes at once, and returns the intent it started. For uid 2001
 * that intent is opened as a ReportActivity; with zygj_enabled set, for 1001, it is a
 * ZYGJReportActivity. Each screen loads from the StandInServer, so the tests wait until the
 * SwipeRefreshLayout stops refreshing before reading text. The two text helpers read a TextView
 * from an Activity or from a row View.
 */
package com.obdera.chinalawedu.phone.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.chinalawedu.phone.course.db.CourseRecordDao;
import com.obdera.chinalawedu.phone.report.zygj.ZYGJReportActivity;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Before
	public void standIn() {
		StandInServer.start();
	}

	/** What BaoGaoActivity starts for the course list's extras (NearbyUserActivity.openCourseReport). */
	private Intent openReport(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaoGaoActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("courseId", "c101");
		intent.putExtra("courseName", "民法精讲班");
		intent.putExtra("from", "NearbyUserActivity");
		BaoGaoActivity chooser = Robolectric.buildActivity(BaoGaoActivity.class, intent).setup().get();
		// The chooser only forwards, so it finishes during setup.
		assertTrue(chooser.isFinishing());
		return shadowOf(chooser).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A nearby classmate (no login user) has the report of their records; one without records has none. */
	@Test
	public void classmatesCourseReportShowsTheirFigures() {
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, openReport("2001")).setup().get();
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) report.findViewById(R.id.refreshLayout);
		// Refreshing ends only when the whole report has loaded.
		TestSupport.await("all seven parts of the report", () -> !refresh.isRefreshing());
		// c101 exam records of 2001: 2 of 6 points; of the three other students one scored less
		assertEquals("33分", text(report, R.id.all_report_fen));
		assertEquals("超过了33%的学员", text(report, R.id.tvLineDown));
		View five = report.findViewById(R.id.fiveNumView);
		// The summary's first child starts with the paper, question, right, wrong and listening
		// counts.
		assertTrue(((TextView) ((android.view.ViewGroup) five).getChildAt(0)).getText().toString()
				.startsWith("做卷 1  做题 3  答对 1  答错 2  听课 "));

		// a course without a name: the title stays empty
		ReportActivity none = Robolectric.buildActivity(ReportActivity.class, openReport("2004").putExtra("courseName", "")).setup().get();
		assertEquals("", text(none, R.id.bar_title));
		TestSupport.await("the empty report", () -> !((SwipeRefreshLayout) none.findViewById(R.id.refreshLayout)).isRefreshing());
		assertEquals("暂无报告", text(none, R.id.all_report_techword));
	}

	@Test
	public void unitReportListsTheUnitsWithThreeBars() {
		// With the flag on, the chooser routes to ZYGJReportActivity; the saved history for cw1
		// decides the cwID the request sends.
		AppPreference.getInstance().writeBoolean("zygj_enabled", true);
		AppConfig.setCourseId("c101");
		CourseRecordDao.saveHistory("1001", "w1001", "cw1", "第一讲", "/files/videos/v1.mp4", "v1");
		Intent next = openReport("1001");
		assertEquals(ZYGJReportActivity.class.getName(), next.getComponent().getClassName());
		ZYGJReportActivity report = Robolectric.buildActivity(ZYGJReportActivity.class, next).setup().get();
		ExpandableListView list = (ExpandableListView) report.findViewById(R.id.exlv);
		// The StandInServer's reply for cw1 has two units.
		TestSupport.await("the unit list", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		List<Map<String, String>> sent = StandInServer.start().received("getStudyReport.shtm");
		// The last request is the one this screen made, and it carries cw1 from the saved history.
		assertEquals("cw1", sent.get(sent.size() - 1).get("cwID"));
		View unit = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("80%", text(unit, R.id.tv0));
		assertEquals("15.00/20.00", text(unit, R.id.tv1));
		assertEquals("40.00/50.00", text(unit, R.id.tv2));
		// The overall score is shown on the report screen itself, not in the unit row.
		assertEquals("40分", text(report, R.id.all_report_fen));
	}

	/**
	 * Overload for row views such as the unit child view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void swipeRefreshWithAnEmptyReplyShowsTheEmptyState() {
		// Built directly, without the chooser, for uid 1002 and course ware cw1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYGJReportActivity.class);
		intent.putExtra("uid", "1002");
		intent.putExtra("courseName", "民法精讲班");
		intent.putExtra("cwId", "cw1");
		intent.putExtra("cwareId", "w1001");
		ZYGJReportActivity report = Robolectric.buildActivity(ZYGJReportActivity.class, intent).setup().get();
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) report.findViewById(R.id.refreshLayout);
		TestSupport.await("the first reply", () -> !refresh.isRefreshing());
		// Requests so far, so the swipe can be shown to add exactly one.
		int asked = StandInServer.start().received("getStudyReport.shtm").size();
		// onRefresh is called directly and sets refreshing before the reply arrives.
		report.onRefresh();
		assertTrue(refresh.isRefreshing());
		TestSupport.await("the swiped reply", () -> !refresh.isRefreshing());
		assertEquals(asked + 1, StandInServer.start().received("getStudyReport.shtm").size());
		assertEquals(0, ((ExpandableListView) report.findViewById(R.id.exlv)).getExpandableListAdapter().getGroupCount());
		assertEquals("暂无报告", text(report, R.id.all_report_techword));
		// Even with no units, tvLineDown is filled in.
		assertFalse(text(report, R.id.tvLineDown).isEmpty());
	}
}
