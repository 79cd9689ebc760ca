/*
 * Tests CwareActivity, the course page opened from CourseActivity's list, against StandInServer
 * over Wi-Fi. choose() logs in when needed, waits for the single row of the bought or free list,
 * and opens it. page() selects a ViewPager page and waits for its list to fill. The tests follow
 * course wares to their videos and PlayController, exercise centres to their papers, and the title
 * button to a report or the catalogue. They also check that the class sequence is fetched again
 * only once its stored update time is more than seven days old.
 */
package com.obdera.chinalawedu.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.request.ClassSequenceQuery;
import com.obdera.chinalawedu.phone.app.sequence.SequenceType;
import com.obdera.chinalawedu.phone.app.ui.fragment.FreeFragment;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.chinalawedu.phone.course.ui.VideoActivity;
import com.obdera.chinalawedu.phone.exam.ui.PaperActivity;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.chinalawedu.phone.report.BaoGaoActivity;
import com.obdera.chinalawedu.phone.shopping.ui.ChooseTutoringActivty;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course tab's choice opens the course's page: its course wares, its exercises and the title button. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPageTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void standIn() {
		server = StandInServer.start();
		// Every test runs on Wi-Fi, set before any screen is built.
		TestSupport.connect(ConnectivityManager.TYPE_WIFI);
	}

	/** Logged in as student (who bought c101), picks the first course of the course tab's list (the free list if asked). */
	private CwareActivity choose(boolean freeList) {
		// The login state can carry over from an earlier test in the JVM, so the account login
		// runs only when the flag is off.
		if (!AppConfig.isLogin()) {
			AccountTest.logIn("student", "123456");
		}
		CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
		if (freeList) {
			courses.findViewById(R.id.course_tab_free).performClick();
		}
		ListView list = (ListView) courses.findViewById(R.id.course_list);
		String course = freeList ? "刑法试听课" : "民法精讲班";
		// The list fills asynchronously. The wait needs exactly one row equal to the expected
		// name: "民法精讲班" for the bought list and "刑法试听课" for the free tab.
		TestSupport.await(course, () -> list.getAdapter().getCount() == 1 && course.equals(list.getAdapter().getItem(0)));
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(courses).getNextStartedActivity();
		assertEquals(CwareActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(CwareActivity.class, open).setup().get();
	}

	private static ListView page(CwareActivity subject, int index) {
		ViewPager pager = (ViewPager) subject.findViewById(R.id.pager);
		pager.setCurrentItem(index);
		TestSupport.idleFor(100);
		// The list is the root view of the fragment the adapter returns for that index. The idle
		// lets the pager create that view first, and the wait covers rows arriving later.
		ListView list = (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		TestSupport.await("rows of page " + index, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void aBuyersCourseWaresOpenTheirChaptersAndAVideoPlays() {
		CwareActivity subject = choose(false);
		ListView cwares = page(subject, 0);
		// The first course ware must be w1001. Its click opens VideoActivity, whose list must
		// reach four rows (written 1 + 3), and clicking position 3 (1 + 2) must start
		// PlayController.
		assertEquals("w1001", ((CwareItem) cwares.getAdapter().getItem(0)).getCwareId());
		shadowOf(cwares).performItemClick(0);
		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, shadowOf(subject).getNextStartedActivity())
				.setup().get();
		ListView rows = (ListView) videos.findViewById(R.id.videoListView);
		TestSupport.await("chapters", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 3);
		shadowOf(rows).performItemClick(1 + 2);
		assertEquals(PlayController.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theExercisePageListsTheSubjectsCentresWhichOpenTheirPapers() {
		ListView centres = page(choose(false), 1);
		assertEquals(2, centres.getAdapter().getCount());
		// The click is made on the ListView itself with a null view at position 0. The started
		// intent is read from the activity that is the list's context.
		centres.performItemClick(null, 0, 0);
		Intent papers = shadowOf((android.app.Activity) centres.getContext()).getNextStartedActivity();
		assertEquals(PaperActivity.class.getName(), papers.getComponent().getClassName());
	}

	@Test
	public void theTitleButtonOpensTheReportOfABoughtCourseAndTheCatalogueOtherwise() {
		CwareActivity bought = choose(false);
		// For the bought course, the title button must open BaoGaoActivity with courseId c101. For
		// the trial, it must open ChooseTutoringActivty.
		bought.getRightText().performClick();
		Intent report = shadowOf(bought).getNextStartedActivity();
		assertEquals(BaoGaoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("c101", report.getStringExtra("courseId"));

		CwareActivity trial = choose(true);
		trial.getRightText().performClick();
		assertEquals(ChooseTutoringActivty.class.getName(),
				shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
		// a trial has no exercises, nor the bar's questions and history
		ViewPager pager = (ViewPager) trial.findViewById(R.id.pager);
		// For the trial, pager item 1 must be a FreeFragment. The first two children of
		// base_column's second child must be gone.
		assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof FreeFragment);
		ViewGroup bar = (ViewGroup) ((ViewGroup) trial.findViewById(R.id.base_column)).getChildAt(1);
		assertEquals(View.GONE, bar.getChildAt(0).getVisibility());
		assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
	}

	@Test
	public void aClassSequenceOlderThanSevenDaysIsAskedForAgainAndAFreshOneIsNot() {
		// logging in first gives a late answer to an earlier test's page the time to land before the old date is set
		AccountTest.logIn("student", "123456");
		// Sets the class sequence update time to 8 days ago (8 × 86,400,000 = 691,200,000 ms),
		// past the seven-day limit, so opening the course page must request it again.
		DatabaseHelper.getInstance().execSQL("insert or replace into sequence_update (type, updatetime) values (?,?)",
				new Object[] { SequenceType.Class_Sequence.name(), System.currentTimeMillis() - 8L * 24 * 3600 * 1000 });
		int asked = server.received("getClassSequence.shtm").size();
		choose(false);
		// a late request from an earlier test's page may count too; the new update time shows that this one was answered
		TestSupport.await("the class sequence", () -> server.received("getClassSequence.shtm").size() > asked);
		// The stored update time is parsed as milliseconds and must fall within 60 s of now, which
		// shows the new request was answered and saved.
		TestSupport.await("its update time", () -> System.currentTimeMillis()
				- Long.parseLong(new ClassSequenceQuery(app).getUpdateTime(SequenceType.Class_Sequence)) < 60000);
		int fresh = server.received("getClassSequence.shtm").size();
		// While the sequence is fresh, a second CwareActivity built with no intent must send no
		// request during 500 ms.
		Robolectric.buildActivity(CwareActivity.class).setup();
		TestSupport.idleFor(500);
		assertEquals(fresh, server.received("getClassSequence.shtm").size());
	}
}
