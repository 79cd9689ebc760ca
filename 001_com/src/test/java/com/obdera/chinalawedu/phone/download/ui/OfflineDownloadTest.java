/*
 * Robolectric tests that drive the offline download screens through their views: the offline
 * course list, the package import screen, the per-course video list and the two download services.
 * Before each test, setUp starts StandInServer, mounts external storage, empties the static
 * DownloadQueue, registers storage stats and connects Wi-Fi. Each test then logs a user in and
 * acts on the screens. Results are checked in CourseDownloadDao statuses, files under
 * CourseQuery.getVideoPath, DownloadQueue, dialogs, toasts and intents recorded by the shadows.
 * Robolectric records started activities and services but does not launch them, so each test
 * builds the next screen or service from the recorded intent.
 */
package com.obdera.chinalawedu.phone.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.course.bean.CourseWareInfo;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.Video;
import com.obdera.chinalawedu.phone.download.activate.ActivationActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.cwarepackage.download.DownloadQueue;
import com.obdera.frame.cwarepackage.download.DownloadService;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The older offline screens: course list, package import, per-course download list and its download service. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
	/**
	 * Application context, used to build intents, read string resources and register the broadcast
	 * receiver.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Later tests call start() again only to read its base URL and the requests it has
		// recorded.
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// DownloadQueue is static, so without this a task queued by one test would still be the
		// current task in the next and break their assertNull checks.
		DownloadQueue.clear();
		// free space of the storage (StatFs is a shadow here): 200 MB
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Wi-Fi is the default; only the Wi-Fi-only test switches to mobile data after this.
		network(ConnectivityManager.TYPE_WIFI);
	}

	private void network(int type) {
		TestSupport.connect(type);
	}

	private void login(String name, String password) {
		AccountTest.logIn(name, password);
	}

	/** a course package as the import folder holds it: cware.json and the video file of video 101 */
	private File putPackage() throws Exception {
		// The zip goes into the folder named by the "zippath" property under external storage, and
		// mkdirs makes sure that folder exists before the file is opened.
		File dir = new File(Environment.getExternalStorageDirectory(),
				ConfigManager.getInstance().getProperties().getProperty("zippath"));
		dir.mkdirs();
		File zip = new File(dir, "minfa.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("cware.json"));
		// The cwID w1001 and videoID 101 written here are the keys the import test later looks up
		// in CourseDownloadDao and CourseQuery.
		out.write(("{\"cwareID\":\"cw1\",\"cwID\":\"w1001\",\"cwareName\":\"民法精讲班\",\"courseID\":\"c101\","
				+ "\"videos\":[{\"videoID\":\"101\",\"title\":\"第一讲\",\"chapterID\":\"p1\",\"mediaType\":0}]}")
				.getBytes("UTF-8"));
		// The entry path is the video id followed by videofile.mp4; the import test expects
		// exactly that file name under the registered video path.
		out.putNextEntry(new ZipEntry("101/videofile.mp4"));
		out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// close writes the zip's central directory; without it the archive could not be read back.
		out.close();
		return zip;
	}

	/** the offline list's 导入 opens the import screen, which imports every zip of the import folder */
	private ActivationActivity importFromList() {
		// The import is reached through the list's rightButton, as a user would reach it. The test
		// checks that ActivationActivity was requested, then builds it from the captured intent.
		DownloadDetailActivity list = Robolectric.buildActivity(DownloadDetailActivity.class).setup().get();
		list.findViewById(R.id.rightButton).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), open.getComponent().getClassName());
		ActivationActivity page = Robolectric.buildActivity(ActivationActivity.class, open).setup().get();
		// The import finishes asynchronously; an AlertDialog appearing is the signal that the
		// activation list rows are ready to read.
		TestSupport.await("the import result", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return page;
	}

	/**
	 * Renders the row fresh through the adapter, with no recycled view, and reads its text. This
	 * only works while each row view is a TextView.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	/** job 6: a package in the import folder is imported for a buyer; its video is registered and listed */
	@Test
	public void importRegistersThePackagesVideo() throws Exception {
		login("student", "123456");
		putPackage();
		ActivationActivity page = importFromList();
		// Row 0 is the single package's result line.
		assertTrue(row((ListView) page.findViewById(R.id.activationList), 0).endsWith("导入成功"));
		// Status 1 means the video is registered as downloaded; the refusal test expects -1,
		// meaning no record.
		assertEquals(1, CourseDownloadDao.getDownloadStatus("w1001", "101"));
		assertTrue(new File(CourseQuery.getVideoPath("w1001", "101"), "videofile.mp4").isFile());
		DownloadDetailActivity list = Robolectric.buildActivity(DownloadDetailActivity.class).setup().get();
		ListView courses = (ListView) list.findViewById(R.id.cwareListView);
		// The imported package shows up as the only course ware in the offline list.
		assertEquals(1, courses.getAdapter().getCount());
	}

	/** the import asks the server for the activation: a user who did not buy the course gets nothing registered */
	@Test
	public void importRefusesACourseNotBought() throws Exception {
		login("lawyer2027", "pass2027");
		putPackage();
		ActivationActivity page = importFromList();
		assertTrue(row((ListView) page.findViewById(R.id.activationList), 0).endsWith("未购买此课程，不能导入"));
		assertEquals(-1, CourseDownloadDao.getDownloadStatus("w1001", "101"));
	}

	/** the download list of course ware w1001, opened as the offline list opens it */
	private DownLoadListActivity openList() {
		// These extras match the package and server data: cwareID w1001 and cwid cw1, with an
		// empty cwareurl.
		Intent open = new Intent(app, DownLoadListActivity.class).putExtra("classTitle", "民法精讲班")
				.putExtra("cwareID", "w1001").putExtra("cwid", "cw1").putExtra("cwareurl", "");
		DownLoadListActivity page = Robolectric.buildActivity(DownLoadListActivity.class, open).setup().get();
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		// Waiting for v2 rather than just a non-null adapter ensures the server's video list has
		// actually been loaded.
		TestSupport.await("the video list", () -> list.getAdapter() != null && position(list, "v2") >= 0);
		return page;
	}

	/**
	 * Linear scan over adapter items that skips anything that is not a Video; returns -1 when the
	 * id is absent.
	 */
	private static int position(ListView list, String videoId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Video && videoId.equals(((Video) item).getVideoId())) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(ListView list, String videoId) {
		int i = position(list, videoId);
		// Position and id are both passed as i, so the list's item listener sees the same index
		// either way.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** job 5: a paid video of a course the user did not buy: the purchase message, nothing queued */
	@Test
	public void paidVideoOfCourseNotBoughtShowsPurchaseMessage() {
		// This user has not bought the course, and v2 is the paid video.
		login("lawyer2027", "pass2027");
		DownLoadListActivity page = openList();
		tap((ListView) page.findViewById(R.id.videoListView), "v2");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.course_not_buy_course_faq_download_exam),
				shadowOf(dialog).getMessage().toString());
		assertNull(DownloadQueue.getCurrentTask());
		// No service start must have been recorded, so the tap neither queued a task nor started
		// the download service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** job 4: Wi-Fi only set and on mobile data: the Wi-Fi dialog, no download */
	@Test
	public void wifiOnlyOnMobileDataShowsDialogAndDoesNotDownload() {
		login("student", "123456");
		// Wi-Fi-only is set and mobile data chosen before the list opens, so the tap meets both
		// conditions.
		AccountManager.getInstance().setWifiOnly(true);
		network(ConnectivityManager.TYPE_MOBILE);
		DownLoadListActivity page = openList();
		tap((ListView) page.findViewById(R.id.videoListView), "v1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog);
		assertTrue(((ConfirmDialog) dialog).getViews().messageText.getText().toString().contains("仅在wifi环境下下载"));
		assertNull(DownloadQueue.getCurrentTask());
		// -1 shows that no download record was created for v1.
		assertEquals(-1, CourseDownloadDao.getDownloadStatus("w1001", "v1"));
	}

	/** job 1 on this list: a tap queues v1, the download service fetches it, stores it encrypted, the row shows it done */
	@Test
	public void serviceDownloadsQueuedVideoEncrypted() {
		login("student", "123456");
		DownLoadListActivity page = openList();
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		tap(list, "v1");
		// The tap both queues v1 and requests DownloadService. The service is created from the
		// recorded intent in the next lines, because Robolectric does not run it on its own.
		assertEquals("v1", DownloadQueue.getCurrentTask().getVideoId());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, start).create();
		// The DAO status and the row text are awaited separately, because the row only changes
		// when the list refreshes.
		TestSupport.await("the download", () -> CourseDownloadDao.getDownloadStatus("w1001", "v1") == 1);
		TestSupport.await("the list", () -> row(list, position(list, "v1")).endsWith("已下载"));
		File dir = new File(CourseQuery.getVideoPath("w1001", "v1"));
		// The finished video is kept as videofile.dat and no videofile.mp4 is left behind.
		assertTrue(new File(dir, "videofile.dat").isFile());
		assertFalse(new File(dir, "videofile.mp4").exists());
		assertNull(DownloadQueue.getCurrentTask());
	}

	/** job 2 on this list: a second tap pauses v1, 全部下载 resumes it (the paid v2 stays out), 全部暂停 pauses it */
	@Test
	public void pauseResumeStartAllPauseAll() {
		login("student", "123456");
		DownLoadListActivity page = openList();
		ListView list = (ListView) page.findViewById(R.id.videoListView);
		tap(list, "v1");
		// The first tap starts v1, and the second tap on the same row pauses it.
		tap(list, "v1");
		assertNull(DownloadQueue.getCurrentTask());
		assertTrue(row(list, position(list, "v1")).endsWith("暂停"));
		page.findViewById(R.id.download_all_button).performClick();
		// Exactly one task is queued: download-all picks up the paused v1 but not the paid v2.
		assertEquals(1, DownloadQueue.getTasks().size());
		assertEquals("v1", DownloadQueue.getCurrentTask().getVideoId());
		page.findViewById(R.id.download_control_button).performClick();
		// Pause-all sits in the popup opened by the control button, so it is found in the latest
		// popup window's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.stop_download_all_button).performClick();
		assertNull(DownloadQueue.getCurrentTask());
		assertTrue(row(list, position(list, "v1")).endsWith("暂停"));
	}

	/** a course ware without videos: 批量, the panel's 编辑 and 完成 just switch the buttons */
	@Test
	public void batchEditAndDoneOnCourseWareWithoutVideos() {
		login("student", "123456");
		// Course ware w9999 has no data behind it, so loading fails with the toast awaited below.
		Intent open = new Intent(app, DownLoadListActivity.class).putExtra("classTitle", "无视频")
				.putExtra("cwareID", "w9999").putExtra("cwid", "cw9").putExtra("cwareurl", "");
		DownLoadListActivity page = Robolectric.buildActivity(DownLoadListActivity.class, open).setup().get();
		TestSupport.await("the failure toast", () -> "抱歉，获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// On this screen rightButton is the batch toggle. Its text cycles 批量 → 隐藏, the edit button
		// turns it to 完成, and tapping 完成 returns it to 批量.
		TextView batch = (TextView) page.findViewById(R.id.rightButton);
		batch.performClick();
		assertEquals("隐藏", batch.getText().toString());
		page.findViewById(R.id.download_edit).performClick();
		assertEquals("完成", batch.getText().toString());
		batch.performClick();
		assertEquals("批量", batch.getText().toString());
	}

	/** the older download service: wares of its list are downloaded one after the other, broadcast, reported */
	@Test
	public void olderServiceDownloadsItsListInTurn() {
		login("student", "123456");
		ModelApplication application = (ModelApplication) RuntimeEnvironment.getApplication();
		String base = StandInServer.start().baseUrl();
		for (String id : new String[] {"v1", "v2"}) {
			// Each ware gets a DAO row with status 0 and a target folder under filesDir/old/<id>.
			CourseDownloadDao.insertDownload("w1001", id, 0, "1001", new File(app.getFilesDir(), "old/" + id).getPath());
			// The index is the list size before the add, so v1 gets 0 and v2 gets 1. Both URLs
			// point at the StandInServer base URL.
			application.getDownloadingList().add(new CourseWareInfo(application.getDownloadingList().size(), "w1001", id,
					base + "/files/videos/" + id + ".mp4", "/files/videos/" + id + ".mp4"));
		}
		final List<Integer> done = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts whose cmd extra is 8 are recorded, each by its index; a missing
				// index is recorded as -1.
				if (intent.getIntExtra("cmd", 0) == 8) {
					done.add(intent.getIntExtra("index", -1));
				}
			}
		}, new IntentFilter("com.obdera.frame.downloadUpdate"));
		// Fully qualified because the other DownloadService class is the one imported.
		Robolectric.buildService(com.obdera.chinalawedu.phone.download.service.DownloadService.class).create();
		TestSupport.await("both downloads", () -> done.size() == 2);
		// Indices 0 then 1, in that order, show that the wares were processed one after the other
		// in list order.
		assertEquals(Arrays.asList(0, 1), done);
		assertTrue(application.getDownloadingList().isEmpty());
		assertTrue(new File(app.getFilesDir(), "old/v2/videofile.dat").isFile());
		// At least two downloadStat requests are expected, one for each of the two wares.
		TestSupport.await("the statistics", () -> StandInServer.start().received("downloadStat.shtm").size() >= 2);
	}
}
