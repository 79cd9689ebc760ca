/*
 * Tests the course screens online and offline: the course tab's bought list, the trial list on
 * app.ui.HomeActivity, the course-ware and chapter lists, continue study, the watch history and
 * its upload, and the new-course list. The single-type import of app.ui.HomeActivity takes
 * precedence over course.ui.HomeActivity in this package, so HomeActivity here means the app one.
 * Each test starts the server on Wi-Fi. The list helpers work in data rows: rows subtracts
 * headers, rowText and click add them back, and awaitRows polls until the adapter exists with
 * exactly the given number of data rows. Offline cases clear the active network and compare the
 * server's request counts from before and after, showing that the rows came from the cache.
 */
package com.obdera.chinalawedu.phone.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.app.ui.CourseActivity;
import com.obdera.chinalawedu.phone.app.ui.HomeActivity;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.course.entity.CwareItem;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.chinalawedu.phone.player.record.StudyRecordDao;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * The application context, used for intents, the connectivity service and StudyRecordDao.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void standIn() {
		server = StandInServer.start();
		// on Wi-Fi: online playback is allowed only there by default
		TestSupport.connect(ConnectivityManager.TYPE_WIFI);
	}

	/** Logs in through the login screen. */
	private void logIn(String user, String password) {
		// AccountTest.logIn returns the login screen; the screen it starts after logging in is
		// consumed and dropped.
		shadowOf(AccountTest.logIn(user, password)).getNextStartedActivity();
	}

	private static String rowText(ListView list, int position) {
		// The position is shifted past the headers, and the row view is built from scratch (null
		// convertView) and must be a TextView.
		return String.valueOf(((TextView) list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list)).getText());
	}

	/** data rows: an XListView's refresh header is row 0 */
	private static int rows(ListView list) {
		// For example, an adapter count of 4 with one header gives 3 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static void click(ListView list, int row) {
		shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
	}

	private static ListView awaitRows(String what, Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		// The match is exact, so a list that loads more rows than expected keeps the wait from
		// passing.
		TestSupport.await(what, () -> list.getAdapter() != null && rows(list) == rows);
		return list;
	}

	/** The course tab: the bought list; picking a course makes it the current one. */
	private CourseActivity myCourses() {
		CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
		// Waits for the one bought course; clicking it makes c101 current and records the purchase
		// (see the first test). The started screen is dropped.
		ListView list = awaitRows("my courses", courses, R.id.course_list, 1);
		assertEquals("民法精讲班", String.valueOf(list.getAdapter().getItem(0)));
		// Position 0 without a header offset, unlike click().
		shadowOf(list).performItemClick(0);
		shadowOf(courses).getNextStartedActivity();
		return courses;
	}

	private VideoActivity chapters(String cwareId, String cwId, String name) {
		CwareItem cware = new CwareItem();
		cware.setCwareId(cwareId);
		cware.setCwId(cwId);
		cware.setCwareUrl("http://127.0.0.1:8701/files/cware/" + cwareId + "/");
		cware.setCwareName(name);
		cware.setLabel("精讲");
		cware.setNote("2026版");
		return Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)
				.putExtra("cware_extra", cware)).setup().get();
	}

	@Test
	public void loggedInTheCourseTabListsTheBoughtCoursesAndRecordsThePurchase() {
		logIn("student", "123456");
		// The purchase is recorded locally only once the course tab has loaded and its course has
		// been picked.
		assertFalse(DownloadServiceUtil.isCourseBought("c101", "1001"));
		myCourses();
		assertTrue(DownloadServiceUtil.isCourseBought("c101", "1001"));
		assertEquals("c101", AppConfig.getCourseId());
	}

	@Test
	public void trialCoursesLeadToCourseWaresThenChaptersAndVideos() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Adapter position 2 of the home trial list opens CwareActivity.
		shadowOf((ListView) home.findViewById(R.id.mainListView)).performItemClick(2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CwareActivity.class.getName(), open.getComponent().getClassName());

		CwareActivity cwares = Robolectric.buildActivity(CwareActivity.class, open).setup().get();
		ListView list = awaitRows("course wares", cwares, R.id.cware_list, 1);
		// Row text combines label, name and note: 试听, 刑法试听 and 2026版.
		assertEquals("【试听】刑法试听(2026版)", rowText(list, 0));
		click(list, 0);
		Intent chapters = shadowOf(cwares).getNextStartedActivity();
		// The chapter intent carries the course ware as a serializable CourseWare under
		// cware_extra.
		CourseWare sent = (CourseWare) chapters.getSerializableExtra("cware_extra");
		assertEquals("w1002", sent.getCwareId());

		VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, chapters).setup().get();
		ListView rows = awaitRows("chapters", videos, R.id.videoListView, 2);
		// The two data rows are a chapter heading and then a lecture marked 免费.
		assertEquals("第一章 刑法总则", rowText(rows, 0));
		assertEquals("第一讲 刑法总则  免费", rowText(rows, 1));

		// offline the chapters come from the cache
		int asked = server.received("getCwareDetail.shtm").size();
		// A null active network makes the device offline; the chapter intent is then reused.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VideoActivity offline = Robolectric.buildActivity(VideoActivity.class, chapters).setup().get();
		assertEquals(2, rows((ListView) offline.findViewById(R.id.videoListView)));
		// An unchanged getCwareDetail count shows that the offline screen made no request.
		assertEquals(asked, server.received("getCwareDetail.shtm").size());
	}

	@Test
	public void aFreeVideoPlaysAndAPaidOneOfACourseNotBoughtAsksToBuy() {
		logIn("lawyer2027", "pass2027");
		// The subject is set by hand, because this account has no bought course to set it.
		AppConfig.setSubjectId("s11");
		VideoActivity videos = chapters("w1001", "cw1", "民法精讲");
		ListView rows = awaitRows("chapters", videos, R.id.videoListView, 3);
		// Row 1 is a free video and plays at once, with index 1.
		click(rows, 1);
		Intent free = shadowOf(videos).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), free.getComponent().getClassName());
		assertEquals(1, free.getIntExtra("index", -1));
		// Row 2 is a paid video; whatever it starts is dropped, but it becomes the video to
		// continue with.
		click(rows, 2);
		shadowOf(videos).getNextStartedActivity();

		// the paid video is now the one to continue with; the home tab checks the purchase first
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.pageLeftButton).performClick();
		// The purchase check answers asynchronously, so the toast is polled for; no screen is
		// started.
		TestSupport.await("the purchase check", () -> "您还没有购买该课程".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void continueStudyOpensTheLastVideoWatched() {
		logIn("student", "123456");
		myCourses();
		VideoActivity videos = chapters("w1001", "cw1", "民法精讲");
		click(awaitRows("chapters", videos, R.id.videoListView, 3), 2);
		shadowOf(videos).getNextStartedActivity();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("继续学习", String.valueOf(((TextView) home.findViewById(R.id.pageLeftTextView)).getText()));
		home.findViewById(R.id.pageLeftButton).performClick();
		// The player starts asynchronously, so the test waits until an intent is queued before
		// taking it.
		TestSupport.await("player", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
		assertEquals("w1001", play.getStringExtra("cwareID"));
		// Clicking chapter row 2 gives the player index 1.
		assertEquals(1, play.getIntExtra("index", -1));
	}

	@Test
	public void historyListsWhatWasWatchedAndUploadsIt() {
		logIn("student", "123456");
		myCourses();
		VideoActivity videos = chapters("w1001", "cw1", "民法精讲");
		click(awaitRows("chapters", videos, R.id.videoListView, 3), 2);
		// Stores 95000 as v2's position; the upload below sends it as nextBeginTime "95", 95000
		// divided by 1000.
		new StudyRecordDao(app, "1001", "w1001", "s11").savePosition("v2", 95000);
		// Baseline count, so the wait and get(uploads) refer to the first upload after it.
		int uploads = server.received("saveNextBeginTime.shtm").size();

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listviewHistory);
		// No wait is needed: the history rows are present right after setup, while the upload
		// happens later.
		assertEquals(1, rows(list));
		assertEquals("【精讲】民法精讲(2026版)", rowText(list, 0));
		TestSupport.await("history upload", () -> server.received("saveNextBeginTime.shtm").size() > uploads);
		String sent = server.received("saveNextBeginTime.shtm").get(uploads).get("history");
		// The history parameter is JSON text, checked by substring for the video id and the start
		// time.
		assertTrue(sent, sent.contains("\"videoID\":\"v2\"") && sent.contains("\"nextBeginTime\":\"95\""));
	}

	@Test
	public void newCoursesShowOnlineAndFromTheCacheOffline() {
		// The new-course list loads for the current course, so its id and name are set first.
		AppConfig.setCourseId("c101");
		AppConfig.setCourseName("民法精讲班");
		NewCourseActivity online = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
		ListView list = awaitRows("new courses", online, R.id.list, 1);
		assertEquals("民法精讲", ((CourseWare) list.getAdapter().getItem(0)).getName());

		int asked = server.received("getNewCourses.shtm").size();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NewCourseActivity offline = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
		// Offline, the list shows the cached row, and the getNewCourses count stays the same.
		assertEquals(1, ((ListView) offline.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(asked, server.received("getNewCourses.shtm").size());
	}

	@Test
	public void offlineWithNothingCachedTheCourseWareListSaysSo() {
		// Offline with no cached course wares, the screen shows its empty view and a no-network
		// toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CwareActivity cwares = Robolectric.buildActivity(CwareActivity.class).setup().get();
		assertEquals(android.view.View.VISIBLE, cwares.findViewById(R.id.cware_empty).getVisibility());
		assertEquals("网络连接不可用，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
