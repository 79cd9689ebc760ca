/*
 * Drives the course dashboard (HomeActivity) and the course home (HomeMainActivity) under
 * Robolectric, against a StandInServer started on Wi-Fi before each test. The helpers are meant to
 * run in order: logIn sets the account and subject s11, and watch opens the chapters of w1001 and
 * clicks a row so that video becomes the last one watched. dashboard then builds HomeActivity,
 * waits for a fresh getMyCourses answer and the expected purchase flag, shows the screen again,
 * and drains the activities started so far. Each test then clicks a view and checks either the
 * next started screen (through next) or the latest toast.
 */
package com.obdera.chinalawedu.phone.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.MajorActivity;
import com.obdera.chinalawedu.phone.app.ui.MySubjectActivity;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.download.ui.DownloadDetailActivity;
import com.obdera.chinalawedu.phone.exam.ui.CenterActivity;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.chinalawedu.phone.player.record.StudyRecordDao;
import com.obdera.chinalawedu.phone.shopping.ui.ChooseTutoringActivty;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The course dashboard (course.ui.HomeActivity) and the course home (HomeMainActivity) of the older tab hosts. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {

	/**
	 * The application context; dashboard casts it to ModelApplication to read isPurchased.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void standIn() {
		// A new server for each test, so the received-request counts that dashboard compares start
		// from this test's own traffic.
		server = StandInServer.start();
		// on Wi-Fi: online playback is allowed only there by default
		TestSupport.connect(ConnectivityManager.TYPE_WIFI);
	}

	private void logIn(String user, String password) {
		AccountTest.logIn(user, password);
		// Subject s11 is the id that the StudyRecordDao record and the player's subjectID extra in
		// the tests below must match.
		AppConfig.setSubjectId("s11");
		AppConfig.setSubjectName("民法");
	}

	/** Watches a video of 民法精讲 (w1001) from its chapter list, as the app does. */
	private void watch(int row) {
		// Label, name and note become the dashboard's last-course text, for example 精讲, 民法精讲 and
		// 2026版 give "【精讲】民法精讲(2026版)".
		CwareItem cware = new CwareItem();
		cware.setCwareId("w1001");
		cware.setCwId("cw1");
		cware.setCwareUrl("http://127.0.0.1:8701/files/cware/w1001/");
		cware.setCwareName("民法精讲");
		cware.setLabel("精讲");
		cware.setNote("2026版");
		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)
				.putExtra("cware_extra", cware)).setup().get();
		ListView list = (ListView) videos.findViewById(R.id.videoListView);
		// Header views are subtracted, so the wait ends only when the three data rows of w1001 are
		// loaded.
		TestSupport.await("chapters", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
		// row counts data rows, so the header count is added to get the adapter position; for
		// example, row 1 with one header clicks position 2.
		shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
	}

	/** The dashboard once the user's purchases came from the server (HomeInitializer) and it showed again. */
	private HomeActivity dashboard(boolean bought) {
		// The count is taken before the build, so the wait below passes only on a request this
		// dashboard made, not on one from an earlier screen.
		int asked = server.received("getMyCourses.shtm").size();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// Both conditions are needed: a new purchases request, and the application's purchase flag
		// having reached the value the test expects.
		TestSupport.await("purchases", () -> server.received("getMyCourses.shtm").size() > asked
				&& ((ModelApplication) app).isPurchased() == bought);
		// Pausing and resuming runs the resume path again after the purchases have arrived.
		HomeActivity home = controller.pause().resume().get();
		TestSupport.await("recent courses", () -> home.courseMap != null);
		// what the login and the chapter list started before
		while (next(home) != null) {
		}
		return home;
	}

	/**
	 * Takes the next started intent off the activity's shadow and returns its class name, or null
	 * when none is left; each call consumes one intent.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void dashboardTilesOpenTheirScreens() {
		logIn("student", "123456");
		watch(1);
		// Records a position in v1 for user 1001, course w1001 and subject s11; this one record is
		// what the dashboard counts as "1条未学完".
		new StudyRecordDao(app, "1001", "w1001", "s11").savePosition("v1", 30000);
		HomeActivity home = dashboard(true);
		assertEquals("民法", ((TextView) home.findViewById(R.id.note_txtTitle)).getText().toString());
		assertEquals("我的课程", ((TextView) home.findViewById(R.id.note_btnTitle)).getText().toString());
		// With the purchase made, the buy button is hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.buy_button).getVisibility());
		assertEquals("1条未学完", ((TextView) home.findViewById(R.id.unfinishedText)).getText().toString());

		// tiles and screens are parallel arrays: the i-th view must open the i-th screen, so a new
		// tile needs its screen at the same index.
		int[] tiles = {R.id.note_btnTitle, R.id.courseText, R.id.historyLayout, R.id.examCenterLink, R.id.downloadLayout};
		Class<?>[] screens = {MySubjectActivity.class, CwareActivity.class, HistoryActivity.class, CenterActivity.class,
				DownloadDetailActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), next(home));
		}
	}

	@Test
	public void continueStudyPlaysFromTheLastVideoWatched() {
		logIn("student", "123456");
		watch(2);
		HomeActivity home = dashboard(true);
		// Built from the CwareItem that watch sets: label in brackets, then the name, then the
		// note in parentheses.
		assertEquals("【精讲】民法精讲(2026版)", ((TextView) home.findViewById(R.id.examText)).getText().toString());
		home.findViewById(R.id.playLayout).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
		// Index 0 selects the first entry of the videos list, which is v2, the video that watch(2)
		// opened.
		assertEquals(0, play.getIntExtra("index", -1));
		assertEquals("w1001", play.getStringExtra("cwareID"));
		assertEquals("s11", play.getStringExtra("subjectID"));
		ArrayList<?> videos = (ArrayList<?>) play.getSerializableExtra("videos");
		assertEquals("v2", ((DownloadedVideo) videos.get(0)).getVideoId());
	}

	@Test
	public void withoutThePurchaseAPaidVideoIsRefusedAndTheTopButtonOffersAllMajors() {
		// This account has not bought the course, so dashboard waits for isPurchased to be false.
		logIn("lawyer2027", "pass2027");
		watch(2);
		HomeActivity home = dashboard(false);
		assertEquals("全部课程", ((TextView) home.findViewById(R.id.note_btnTitle)).getText().toString());
		home.findViewById(R.id.playLayout).performClick();
		// The play tile only shows a toast and starts nothing.
		assertEquals("您还没有购买该课程", ShadowToast.getTextOfLatestToast());
		assertNull(next(home));

		// Without a purchase the top button reads 全部课程 and opens MajorActivity instead of
		// MySubjectActivity.
		home.findViewById(R.id.note_btnTitle).performClick();
		assertEquals(MajorActivity.class.getName(), next(home));
	}

	@Test
	public void notWatchedYetContinueStudySaysSoAndNewCourseWaresAreCounted() {
		logIn("student", "123456");
		// The course id must be set before NewCourseActivity loads; its one new course ware is
		// what shows as "1新".
		AppConfig.setCourseId("c101");
		NewCourseActivity news = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.list);
		TestSupport.await("new courses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		HomeActivity home = dashboard(true);
		assertEquals("1新", ((TextView) home.findViewById(R.id.newCountText)).getText().toString());
		home.findViewById(R.id.playLayout).performClick();
		// No video was watched in this test, so continue study has nothing to play and explains
		// this in a toast.
		assertEquals("您还没有听课，请从全部课程中开始听课。", ShadowToast.getTextOfLatestToast());
		assertNull(next(home));
	}

	@Test
	public void loggedInTheCourseHomeListsMyCoursesAndOpensTheCatalogue() {
		logIn("student", "123456");
		HomeMainActivity main = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		assertEquals("我的课程", ((TextView) main.findViewById(R.id.titlebarTextView)).getText().toString());
		// The course list is the first child of the activity's container.
		ListView list = (ListView) main.container.getChildAt(0);
		TestSupport.await("my courses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("民法精讲班", String.valueOf(list.getAdapter().getItem(0)));

		main.findViewById(R.id.rightButton).performClick();
		assertEquals(ChooseTutoringActivty.class.getName(), next(main));
		// Position 0 is the course itself: the adapter holds exactly one item and getItem(0) is
		// that course, so no header offset is added. Picking it also makes c101 the current course
		// id.
		shadowOf(list).performItemClick(0);
		assertEquals(CwareActivity.class.getName(), next(main));
		assertEquals("c101", AppConfig.getCourseId());
	}

	@Test
	public void loggedOutTheCourseHomeAsksToLogInAndBackTwiceExits() {
		// Clears the flag that a completed login sets (CourseTabHostTest waits on it), so this
		// course home is in its logged-out state.
		PageExtra.setDoNotDisturb(false);
		HomeMainActivity main = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		main.findViewById(R.id.rightButton).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));

		// The first back press only shows a toast; a second one finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
