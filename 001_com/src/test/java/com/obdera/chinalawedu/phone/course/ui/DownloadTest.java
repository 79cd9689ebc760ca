/*
 * Exercises course downloads end to end: the download page, the player's download button, the
 * downloading list with pause, resume, start all and pause all, the finished list's edit-mode
 * delete, storage eject and mount, and the early-download application. openChapters logs in,
 * writes a user_course row for c101, marks the course bought and opens the chapters of w1001.
 * openDownloadPage goes on from there and can first point v1 at a SlowFiles URL, so a test decides
 * when the file's bytes arrive. In these tests CourseDownloadDao.getDownloadStatus reads -1 for
 * nothing stored, 0 for paused and 1 for finished. field and call read the screens' non-public
 * state by reflection.
 */
package com.obdera.chinalawedu.phone.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.SurfaceView;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.frame.app.UsbBroadCastReceiver;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// MediaPlayer is a shadow here: every file opens as a 60 s clip
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Downloads start on Wi-Fi; wifiOnlyOnMobileDataShowsTheDialog switches to mobile data
		// later.
		TestSupport.connect(ConnectivityManager.TYPE_WIFI);
	}

	/** student (1001) bought c101 (marked here, as the shop and the course choice would); w1001's chapters */
	private VideoActivity openChapters() {
		AccountTest.typeLogin("student", "123456");
		TestSupport.await("login", () -> AppConfig.isLogin());
		// insert or replace keeps a repeated call from adding a second row; isCourseBought then
		// reads this row, and its answer becomes the current bought flag.
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into user_course (uid, courseID, subjectID, courseName) values (?,?,?,?)",
				new Object[] { "1001", "c101", "s11", "民法精讲班" });
		AppConfig.setSubjectId("s11");
		AppConfig.setCourseBought(com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil.isCourseBought("c101", "1001"));
		CourseWare cware = new CourseWare();
		cware.setCwareId("w1001");
		cware.setCwId("cw1");
		// The course-ware URL follows the running server's base URL.
		cware.setCwareUrl(server.baseUrl() + "/files/cware/w1001/");
		cware.setCwareName("民法精讲");
		VideoActivity chapters = Robolectric.buildActivity(VideoActivity.class,
				new Intent(app, VideoActivity.class).putExtra("cware_extra", cware)).setup().get();
		ListView list = (ListView) chapters.findViewById(R.id.videoListView);
		// row returns -1 until the adapter exists and holds v1, so the wait ends once v1 is
		// listed.
		TestSupport.await("the chapter list", () -> row(list, "v1") >= 0);
		return chapters;
	}

	/** v1 of w1001 is downloaded in the player */
	private File downloadV1() {
		VideoActivity chapters = openChapters();
		ListView list = (ListView) chapters.findViewById(R.id.videoListView);
		int row = row(list, "v1");
		// row is an adapter position that already counts headers, so it is passed unchanged as
		// both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		PlayController player = Robolectric.buildActivity(PlayController.class,
				shadowOf(chapters).getNextStartedActivity()).setup().get();
		// The test hands the surface holder to the player itself before waiting on its state.
		player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surfaceView)).getHolder());
		// courseStatus is read by reflection; 1 is the download permission the player waits for
		// before offering the button.
		TestSupport.await("the download date", () -> Integer.valueOf(1).equals(field(player, "courseStatus")));
		player.findViewById(R.id.download_btn).performClick();
		TestSupport.await("the download", () -> CourseDownloadDao.getDownloadStatus("w1001", "v1") == 1);
		// The download path is a directory; downloadPageDownloadsAndPlaysFromFile finds
		// videofile.dat inside it.
		return new File(CourseQuery.getDownloadPath("w1001", "v1"));
	}

	/** the chapters' 下载 opens the download page (v1's file at v1Url when given) */
	private DownloadVideoActivity openDownloadPage(String v1Url) {
		VideoActivity chapters = openChapters();
		if (v1Url != null) {
			// Points both the video and audio URL of v1 at the given server, before the download
			// page reads them.
			DatabaseHelper.getInstance().execSQL("update course_video set videoUrl = ?, audioUrl = ? where videoID = 'v1'",
					new Object[] { v1Url, v1Url });
		}
		chapters.findViewById(R.id.bar_right).performClick();
		Intent open = shadowOf(chapters).getNextStartedActivity();
		assertEquals(DownloadVideoActivity.class.getName(), open.getComponent().getClassName());
		DownloadVideoActivity page = Robolectric.buildActivity(DownloadVideoActivity.class, open).setup().get();
		// the page asks whether the bought course may be downloaded yet
		TestSupport.await("the download date", () -> page.courseState == 1);
		return page;
	}

	private static void tap(ListView list, String videoId) {
		int row = row(list, videoId);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static String state(ListView list, String videoId) {
		int row = row(list, videoId);
		// The row view is built fresh and its state label is read.
		return ((android.widget.TextView) list.getAdapter().getView(row, null, list)
				.findViewById(R.id.download_video_state)).getText().toString();
	}

	/** job 1 from the download page: a tap downloads v1, stored encrypted; it shows as finished and a tap plays the file */
	@Test
	public void downloadPageDownloadsAndPlaysFromFile() {
		DownloadVideoActivity page = openDownloadPage(null);
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		assertEquals("未下载", state(list, "v1"));
		tap(list, "v1");
		TestSupport.await("the download", () -> "已下载".equals(state(list, "v1")));
		// Status 1 marks a finished download, the same value downloadV1 waits for.
		assertEquals(1, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
		File dir = new File(CourseQuery.getDownloadPath("w1001", "v1"));
		assertTrue(new File(dir, "videofile.dat").isFile());
		tap(list, "v1");
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
		PlayController local = Robolectric.buildActivity(PlayController.class, play).setup().get();
		local.surfaceCreated(((SurfaceView) local.findViewById(R.id.surfaceView)).getHolder());
		Object engine = field(local, "player");
		// Reads the player's engine by reflection and waits until it plays and reports itself as
		// not online, that is, playing the local file.
		TestSupport.await("local playing", () -> Boolean.TRUE.equals(call(engine, "isPlaying"))
				&& Boolean.FALSE.equals(call(engine, "isOnline")));
	}

	/** the folder chosen in the settings' PathActivity is where the download page puts the file */
	@Test
	public void downloadPageSavesIntoTheChosenFolder() {
		File chosen = new File(app.getCacheDir(), "chosen");
		Robolectric.buildActivity(com.obdera.chinalawedu.phone.app.ui.PathActivity.class).setup().get()
				.selectPath(chosen.getPath());
		ListView list = (ListView) openDownloadPage(null).findViewById(R.id.videoListView);
		tap(list, "v1");
		TestSupport.await("the download", () -> "已下载".equals(state(list, "v1")));
		assertTrue(CourseQuery.getDownloadPath("w1001", "v1").startsWith(chosen.getPath() + File.separator));
	}

	/** job 4: on mobile data with Wi-Fi only set (the default), a tap shows the code's dialog and downloads nothing */
	@Test
	public void wifiOnlyOnMobileDataShowsTheDialog() {
		DownloadVideoActivity page = openDownloadPage(null);
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		// The switch to mobile data comes after the page loads and before the tap, so only the tap
		// sees it.
		TestSupport.connect(ConnectivityManager.TYPE_MOBILE);
		tap(list, "v1");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog) dialog).getViews().messageText.getText()
				.toString().contains("仅在wifi环境下下载"));
		// -1: no download record was made.
		assertEquals(-1, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
	}

	/** job 5: for a course not bought and not yet open for download, the page gives the code's message and downloads nothing */
	@Test
	public void notBoughtAndNotOpenDownloadsNothing() {
		DownloadVideoActivity page = openDownloadPage(null);
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		// Marks the course as not bought and stores status 0 for subject s11 and user 1001, after
		// the page has loaded its own state.
		AppConfig.setCourseBought(false);
		// the state the server gives before the download date
		CourseDownloadDao.saveCourseStatus("s11", "1001", 0);
		tap(list, "v1");
		assertEquals(app.getString(R.string.download_after_seven_days), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(-1, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
		assertEquals("未下载", state(list, "v1"));
	}

	/** A file server whose answers wait while it holds them (1000 bytes each). */
	private static class SlowFiles {
		/**
		 * Listens on loopback on a free port chosen by the system (port 0), with a backlog of 5.
		 */
		final java.net.ServerSocket socket;
		final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
		/**
		 * Volatile because hold() swaps the latch from the test thread while the accept thread
		 * reads it.
		 */
		volatile java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);

		SlowFiles() throws java.io.IOException {
			socket = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
			new Thread(() -> {
				try {
					while (true) {
						java.net.Socket c = socket.accept();
						requests.incrementAndGet();
						// Each connection keeps the latch current when it was accepted; after
						// release then hold, earlier connections can proceed while new ones wait
						// for the next release.
						java.util.concurrent.CountDownLatch wait = gate;
						new Thread(() -> {
							try {
								wait.await();
								// Every request gets the same 200 answer with a 1000-byte body of
								// zeros, whatever its path; Connection: close ends each exchange.
								c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\nConnection: close\r\n\r\n"
										.getBytes("US-ASCII"));
								c.getOutputStream().write(new byte[1000]);
								c.close();
							} catch (Exception e) {
								// closed
							}
						}).start();
					}
				} catch (Exception e) {
					// closed
				}
			}).start();
		}

		String url() {
			// The path is not looked at by the server; it only gives the URL a file name.
			return "http://127.0.0.1:" + socket.getLocalPort() + "/v1.mp3";
		}

		void release() {
			gate.countDown();
		}

		void hold() {
			gate = new java.util.concurrent.CountDownLatch(1);
		}
	}

	private static void popupClick(Object screen, int id) {
		((android.widget.PopupWindow) field(screen, "settingPopup")).getContentView().findViewById(id).performClick();
	}

	/** the first video's state in the downloading list ("" while the list reloads) */
	private static String childState(android.widget.ExpandableListView list) {
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Returns "" while the list holds no group or no child, so await conditions keep polling
		// instead of failing on a reload.
		if (adapter.getGroupCount() == 0 || adapter.getChildrenCount(0) == 0) {
			return "";
		}
		return ((android.widget.TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
				.findViewById(R.id.downloading_state)).getText().toString();
	}

	/** job 2: a tap pauses the running download and a tap resumes it; start all and pause all in the downloading list */
	@Test
	public void pauseResumeStartAllAndPauseAll() throws Exception {
		SlowFiles files = new SlowFiles();
		DownloadVideoActivity page = openDownloadPage(files.url());
		// the downloading list, opened while nothing downloads, is empty
		org.robolectric.android.controller.ActivityController<DownloadingActivity> early = Robolectric
				.buildActivity(DownloadingActivity.class).setup();
		android.view.View earlyList = early.get().findViewById(R.id.downloading_list);
		// Opened while nothing downloads, the downloading list is hidden.
		assertEquals(android.view.View.INVISIBLE, earlyList.getVisibility());
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		// The shared downloader from the factory, queried to see whether v1 is still running.
		com.obdera.download.down.Downloader downloader = com.obdera.download.down.DownloaderFactory.get();
		tap(list, "v1");
		TestSupport.await("the request", () -> files.requests.get() == 1);
		// The gate is closed, so the request has been accepted but no bytes have come: 0%.
		assertEquals("下载中 0%", state(list, "v1"));
		tap(list, "v1");
		assertTrue(state(list, "v1").startsWith("已暂停"));
		// Opening the gate lets the held connection finish, so the paused task can end; status 0
		// means paused.
		files.release();
		TestSupport.await("the pause", () -> !downloader.isDownloading("w1001", "v1"));
		assertEquals(0, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
		// back on that list, the video started meanwhile shows
		early.pause().resume();
		assertEquals(android.view.View.VISIBLE, earlyList.getVisibility());

		// the download menu opens the downloading list, where the paused video waits
		page.findViewById(R.id.bar_right).performClick();
		popupClick(page, R.id.download_manage_button);
		Intent manage = shadowOf(page).getNextStartedActivity();
		DownloadingActivity downloading = Robolectric.buildActivity(DownloadingActivity.class, manage).setup().get();
		android.widget.ExpandableListView groups = (android.widget.ExpandableListView) downloading
				.findViewById(R.id.downloading_list);
		assertTrue(childState(groups).startsWith("已暂停"));
		// A new closed gate keeps the second request waiting, so start all can be seen as running
		// and then paused.
		files.hold();
		downloading.findViewById(R.id.bar_right).performClick();
		popupClick(downloading, R.id.start_download_all_button);
		TestSupport.await("start all", () -> files.requests.get() == 2 && childState(groups).startsWith("下载中"));
		downloading.findViewById(R.id.bar_right).performClick();
		popupClick(downloading, R.id.stop_download_all_button);
		// pause all runs in the background: the file's bytes come only after it has stopped the task
		TestSupport.await("pause all", () -> !downloader.isDownloading("w1001", "v1") && childState(groups).startsWith("已暂停"));
		files.release();
		assertEquals(0, CourseDownloadDao.getDownloadStatus("w1001", "v1"));

		// resumed on the download page, it finishes
		tap(list, "v1");
		TestSupport.await("the resumed download", () -> "已下载".equals(state(list, "v1")));
		// Three requests: the first tap, start all, and the final resume; each pause drops the
		// connection.
		assertEquals(3, files.requests.get());
		assertEquals(1, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
		// Closing the socket ends the accept loop.
		files.socket.close();
	}

	/** the player's own state is package-private */
	private static Object field(Object o, String name) {
		try {
			// getDeclaredField searches only the object's own class, so a field declared in a
			// superclass ends in an AssertionError.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object call(Object o, String name) {
		try {
			// getMethod finds public methods only, inherited ones included.
			java.lang.reflect.Method m = o.getClass().getMethod(name);
			m.setAccessible(true);
			return m.invoke(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int row(ListView list, String videoId) {
		// Scans adapter positions, headers included, and skips items that are not DownloadedVideo;
		// the loop guards a null adapter, and -1 means not found.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DownloadedVideo && videoId.equals(((DownloadedVideo) item).getVideoId())) {
				return i;
			}
		}
		return -1;
	}

	private DownloadEndActivity openFinished() {
		// The extras name the course ware, its URL, cwid and subject, which together identify the
		// finished downloads to list.
		Intent intent = new Intent(app, DownloadEndActivity.class).putExtra("classTitle", "民法精讲")
				.putExtra("cwareID", "w1001").putExtra("cwareurl", server.baseUrl() + "/files/cware/w1001/")
				.putExtra("cwid", "cw1").putExtra("subjectID", "s11");
		return Robolectric.buildActivity(DownloadEndActivity.class, intent).setup().get();
	}

	/** job 3: the video downloaded in the player is in the finished list, where a tap plays it; in edit mode the
	 *  selected video is deleted, file and record */
	@Test
	public void editModeDeletesSelectedDownloads() {
		File dir = downloadV1();
		assertTrue(dir.exists());
		DownloadEndActivity end = openFinished();
		ListView list = (ListView) end.findViewById(R.id.download_end_list);
		int row = row(list, "v1");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent play = shadowOf(end).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
		// The player index is the item's position in the finished list.
		assertEquals(row, play.getIntExtra("index", -1));
		// bar_right switches the list to edit mode, where a row tap selects instead of playing;
		// the button counts one selected video.
		end.findViewById(R.id.bar_right).performClick();
		assertEquals(android.view.View.VISIBLE, end.findViewById(R.id.deleteLayout).getVisibility());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertEquals("删除 ( 1 )", ((android.widget.Button) end.findViewById(R.id.delete_button)).getText().toString());
		end.findViewById(R.id.delete_button).performClick();
		// batchDeleting is polled until it turns false; afterwards both the directory and the
		// record are gone, and v1 is no longer listed.
		TestSupport.await("the delete", () -> !end.batchDeleting);
		assertFalse(dir.exists());
		assertEquals(-1, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
		assertEquals(-1, row(list, "v1"));
	}

	/** job 7: storage ejected stops the running download; mounted again, it resumes and finishes */
	@Test
	public void ejectStopsAndMountResumesDownloads() throws Exception {
		// the first answer waits until the storage is gone
		SlowFiles files = new SlowFiles();
		java.util.List<String> done = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// The downloader is built directly, outside the app's screens; done is a thread-safe list
		// that onComplete fills with task ids while the test polls it.
		com.obdera.download.down.Downloader downloader = new com.obdera.download.down.Downloader(app, 1, null,
				new com.obdera.download.down.DownloadCallback() {
					public void onProgress(com.obdera.download.down.DownloadTask t, int size) { }
					public void onSize(com.obdera.download.down.DownloadTask t, int size) { }
					public void onComplete(com.obdera.download.down.DownloadTask t) { done.add(t.getId()); }
					public boolean onFileDownloaded(File f, com.obdera.download.down.DownloadTask t) { return false; }
					public boolean shouldStop() { return false; }
					public void onUpdate(com.obdera.download.down.DownloadTask t, int c, int n,
							com.obdera.download.down.ProgressListener l) { }
				});
		// The task's id is v1, which is what done.contains checks.
		downloader.start(new com.obdera.download.down.DownloadTask("w1001", "v1",
				files.url(), app.getCacheDir() + "/dl", "v1.mp4"));
		TestSupport.await("the request", () -> files.requests.get() == 1);
		TestSupport.idleFor(1000);
		// the system delivers the storage broadcasts to the receiver the manifest names
		assertEquals(UsbBroadCastReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(
				new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.parse("file:///sdcard")), 0).get(0).activityInfo.name);
		UsbBroadCastReceiver usb = new UsbBroadCastReceiver();
		usb.onReceive(app, new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.parse("file:///sdcard")));
		TestSupport.idleFor(10);
		// After the eject, one task waits in the application's download queue.
		assertEquals(1, com.obdera.frame.activity.BaseApplication.getInstance().getDownloadQueue().size());
		files.release();
		// Once the held answer arrives, the downloader stops the task instead of completing it:
		// the tasks empty while done stays empty.
		TestSupport.await("the stop", () -> downloader.getTasks().isEmpty());
		assertTrue(done.isEmpty());
		usb.onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
		TestSupport.await("the resumed download", () -> done.contains("v1"));
		// The mount resumes the task with a new, second request, which completes.
		assertEquals(2, files.requests.get());
		files.socket.close();
	}

	/** applying for early download rights: nothing is sent until the box is ticked; the signed request is accepted */
	@Test
	public void openDownloadSendsOnlyWhenTicked() {
		AccountTest.typeLogin("student", "123456");
		TestSupport.await("login", () -> AppConfig.isLogin());
		OpenDownloadActivity open = Robolectric.buildActivity(OpenDownloadActivity.class).setup().get();
		int before = server.received("getOpenDownloadUrl.shtm").size();
		// OK without ticking imageView sends nothing; after 500 ms of idling the request count is
		// still the baseline.
		open.findViewById(R.id.okButton).performClick();
		TestSupport.idleFor(500);
		assertEquals(before, server.received("getOpenDownloadUrl.shtm").size());
		open.findViewById(R.id.imageView).performClick();
		open.findViewById(R.id.okButton).performClick();
		// Ticking the box and pressing OK sends the application; the screen finishing marks its
		// acceptance, and the request carries userID 1001.
		TestSupport.await("the accepted application", () -> open.isFinishing());
		assertEquals("1001", server.received("getOpenDownloadUrl.shtm").get(before).get("userID"));
	}
}
