/*
 * Runs PlayController end to end against the StandInServer. setUp makes every shadow MediaPlayer a
 * 60 s clip, keeps the one created last, and reports a Wi-Fi connection. play() opens
 * VideoActivity for course ware w1001, waits for the row of the requested video, taps it, and
 * builds the player from the intent that was started, passing it its surface. awaitPlaying checks
 * that the play list, its URL and the MediaPlayer's data source agree. The tests log in either as
 * a user with no purchase or as the buyer of c101. They cover the notes timing, navigation and
 * seeking, the saved and synced study record, the purchase gate, the FAQ and exam links, and
 * encrypted downloads.
 */
package com.obdera.chinalawedu.phone.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.SyncService;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.ui.VideoActivity;
import com.obdera.chinalawedu.phone.exam.ui.CenterActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqAskLandscapeActivity;
import com.obdera.chinalawedu.phone.player.record.StudyRecordDao;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player, opened from the chapter list of course ware w1001 (v1 free, v2 paid, course c101). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * The application context, used for intents, the study record DAO and the connectivity
	 * service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	/** the MediaPlayer the player made last */
	private MediaPlayer media;
	/** the player screen opened last */
	private ActivityController<PlayController> screen;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// MediaPlayer is a shadow here: every file or address opens as a 60 s clip
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Each new MediaPlayer replaces the previous one in media, so media always points at the
		// latest; the paid-video test compares references to show that no new player was made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> media = player);
		// Every test starts online; the download test later clears the active network to play
		// offline.
		TestSupport.connect(ConnectivityManager.TYPE_WIFI);
	}

	private void logIn(String user, String password) {
		AccountTest.logIn(user, password);
	}

	/** student (1001) has bought c101; the purchase row is marked here, as the shop would after paying */
	private void logInAsBuyer() {
		logIn("student", "123456");
		// insert or replace keeps a single purchase row even if it is written twice.
		DatabaseHelper.getInstance().execSQL(
				"insert or replace into user_course (uid, courseID, subjectID, courseName) values (?,?,?,?)",
				new Object[] { "1001", "c101", "s11", "民法精讲班" });
	}

	/** Opens the chapter list of w1001, taps the video, and opens the player it starts, with its surface. */
	private PlayController play(String videoId) {
		// s11 is the subject that the study record DAO is later keyed by and that the exam-centre
		// intent must carry.
		AppConfig.setSubjectId("s11");
		CourseWare cware = new CourseWare();
		cware.setCwareId("w1001");
		cware.setCwId("cw1");
		// The chapter list and the media URLs come from the StandInServer's files under this base.
		cware.setCwareUrl(server.baseUrl() + "/files/cware/w1001/");
		cware.setCwareName("民法精讲");
		cware.setLabel("精讲");
		cware.setNote("2026版");
		VideoActivity chapters = Robolectric.buildActivity(VideoActivity.class,
				new Intent(app, VideoActivity.class).putExtra("cware_extra", cware)).setup().get();
		ListView list = (ListView) chapters.findViewById(R.id.videoListView);
		// The list fills asynchronously, so the test waits until the row exists before looking it
		// up again.
		TestSupport.await("the chapter list", () -> row(list, videoId) >= 0);
		int row = row(list, videoId);
		// getView builds the row straight from the adapter, so the tap does not depend on which
		// children the list has laid out.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent intent = shadowOf(chapters).getNextStartedActivity();
		assertEquals(PlayController.class.getName(), intent.getComponent().getClassName());
		// The controller is kept in screen so that the sync test can later pause, stop and destroy
		// the same activity.
		screen = Robolectric.buildActivity(PlayController.class, intent).setup();
		PlayController player = screen.get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		// Robolectric creates no drawing surface, so the surface callback is called directly with
		// the view's holder.
		player.surfaceCreated(surface.getHolder());
		return player;
	}

	/**
	 * Returns the first adapter index that holds a DownloadedVideo with this id, skipping items of
	 * any other type, or -1 while the adapter is null or has no such item.
	 */
	private static int row(ListView list, String videoId) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DownloadedVideo && videoId.equals(((DownloadedVideo) item).getVideoId())) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the player plays the stand-in's file of the video (its video or audio, as the list says). */
	private void awaitPlaying(PlayController player, String videoId) {
		// The URL prefix ends with the id and a dot, so either a video file or an audio file of
		// that id passes. Comparing the shadow's data source with the list's URL proves that this
		// URL was opened.
		TestSupport.await("playing " + videoId, () -> player.player.isPlaying() && media != null
				&& videoId.equals(player.playList.getCurrentVideoId())
				&& player.playList.getRtspUrl().startsWith(server.baseUrl() + "/files/videos/" + videoId + ".")
				&& shadowOf(media).getDataSource().equals(DataSource.toDataSource(player.playList.getRtspUrl())));
	}

	@Test
	public void freeVideoPlaysAndItsNotesFollowItsTime() {
		// This user has not bought c101, yet v1 plays because it is the free video.
		logIn("lawyer2027", "pass2027");
		PlayController player = play("v1");
		awaitPlaying(player, "v1");
		TestSupport.await("the lecture notes", () -> !player.paper.getTimelist().isEmpty());
		// Position 0 maps to the div d1.
		assertEquals("d1", player.paper.getTimelist().findDivId(0));
		// After 3.5 s of idle time, updateProgress reads the position and moves the paper to d2,
		// so the time list must switch divs somewhere between 0 and 3500 ms.
		TestSupport.idleFor(3500);
		player.updateProgress();
		assertEquals("d2", player.paper.getDivID());
	}

	@Test
	public void nextPreviousSeekAndSpeed() {
		logInAsBuyer();
		PlayController player = play("v1");
		awaitPlaying(player, "v1");
		// Next goes from v1 to v2, the paid video, which plays here only because the buyer is
		// logged in.
		player.findViewById(R.id.nextButton).performClick();
		awaitPlaying(player, "v2");
		assertEquals("v2", player.playList.getCurrentVideoId());
		player.findViewById(R.id.previousButton).performClick();
		awaitPlaying(player, "v1");

		SeekBar seek = (SeekBar) player.findViewById(R.id.trackSeekbar);
		player.updateProgress(); // the clock's tick sizes the bar to the duration
		seek.setProgress(6000);
		// The seek is committed through the listener's stop-tracking callback, as when a user lets
		// go of the thumb; 6000 of the 60000 ms clip.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		TestSupport.await("the seek", () -> player.player.getCurrentPosition() >= 6000);

		player.findViewById(R.id.speed_btn).performClick();
		// The speed menu is a popup, found as the application's latest PopupWindow.
		PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		speeds.getContentView().findViewById(R.id.player_speed_15).performClick();
		assertEquals(1.5f, player.player.getSpeed(), 0f);
		// The chosen speed is also stored in AccountManager, not only in the player.
		assertEquals(1.5f, AccountManager.getInstance().getSpeed(), 0f);
	}

	@Test
	public void leavingSavesTheStudyRecordWhichIsSyncedLater() {
		logInAsBuyer();
		PlayController player = play("v1");
		awaitPlaying(player, "v1");
		TestSupport.await("the lecture notes", () -> !player.paper.getTimelist().isEmpty());
		// Four seconds of playback, so the position saved on leaving should be at least 4000.
		TestSupport.idleFor(4000);
		player.updateProgress();
		// The upload count before leaving, so that the upload sent on leaving is found at index
		// actions.
		int actions = server.received("uploadStudyAction.shtm").size();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is pressed twice; the test expects the screen to be finishing only after the second
		// press.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(player.isFinishing());
		// The local record is keyed by user 1001, course ware w1001 and subject s11.
		int saved = new StudyRecordDao(app, "1001", "w1001", "s11").getPosition("v1");
		assertTrue("saved " + saved, saved >= 4000);
		TestSupport.await("the study actions", () -> server.received("uploadStudyAction.shtm").size() > actions);
		assertTrue(server.received("uploadStudyAction.shtm").get(actions).get("actions").contains("\"videoID\":\"v1\""));

		// the player starts the sync when it is destroyed
		screen.pause().stop().destroy();
		// Robolectric only records started services, so the SyncService is built and its command
		// run by hand with the recorded intent.
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		int uploads = server.received("saveNextBeginTime.shtm").size();
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		TestSupport.await("the synced record", () -> server.received("saveNextBeginTime.shtm").size() > uploads);
		String history = server.received("saveNextBeginTime.shtm").get(uploads).get("history");
		// The synced history must carry exactly the position saved locally, tying the upload to
		// the record written on leaving.
		assertTrue(history, history.contains("\"videoID\":\"v1\"") && history.contains("\"position\":" + saved));
	}

	@Test
	public void paidVideoOfACourseNotBoughtDoesNotPlay() {
		logIn("lawyer2027", "pass2027");
		PlayController player = play("v1");
		awaitPlaying(player, "v1");
		// The free video's MediaPlayer is kept, so the identity check below proves the paid video
		// never opened a new one.
		MediaPlayer free = media;
		player.findViewById(R.id.nextButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The purchase prompt appears and the current video stays v1.
		assertEquals("您需要购买课程后才能使用。", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals("v1", player.playList.getCurrentVideoId());
		assertTrue(free == media);
	}

	@Test
	public void askAQuestionAndOpenTheExamCentre() {
		logInAsBuyer();
		PlayController player = play("v1");
		awaitPlaying(player, "v1");
		// The FAQ screen gets the video id as QNo, and playback pauses while it opens.
		player.findViewById(R.id.faq_btn).performClick();
		Intent ask = shadowOf(player).getNextStartedActivity();
		assertEquals(FaqAskLandscapeActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("v1", ask.getStringExtra("QNo"));
		assertNotNull(Robolectric.buildActivity(FaqAskLandscapeActivity.class, ask).setup().get());
		assertTrue(!player.player.isPlaying());

		// The exam centre gets the subject id s11 set in play().
		player.findViewById(R.id.exam_btn).performClick();
		Intent centre = shadowOf(player).getNextStartedActivity();
		assertEquals(CenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals("s11", centre.getStringExtra("subjectID"));
		assertNotNull(Robolectric.buildActivity(CenterActivity.class, centre).setup().get());
	}

	@Test
	public void downloadedVideoIsStoredEncryptedAndPlaysDecrypted() throws Exception {
		logInAsBuyer();
		PlayController online = play("v1");
		awaitPlaying(online, "v1");
		// The download button is tapped only after courseStatus becomes 1, which the test waits
		// for as the download date.
		TestSupport.await("the download date", () -> online.courseStatus == 1);
		online.findViewById(R.id.download_btn).performClick();
		DownloadedVideo v1 = online.playList.getCurrentVideo();
		File dir = new File(v1.getSavePath());
		// Both the file on disk and status 1 in the download table must be in place.
		TestSupport.await("the download", () -> new File(dir, "videofile.dat").isFile()
				&& com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao.getDownloadStatus("w1001", "v1") == 1);
		String url = v1.getDownloadUrl();
		// Strips the query and keeps the path from /files/ onward: a URL ending in
		// /files/videos/v1.mp4?t=1 gives /files/videos/v1.mp4, which is then read from the
		// /standin resources. The index is taken on the full URL, but it is the same because the
		// query comes after the path.
		String file = url.replaceFirst("\\?.*", "").substring(url.indexOf("/files/"));
		byte[] served = Files.readAllBytes(Paths.get(StandInServer.class.getResource("/standin" + file).toURI()));
		byte[] stored = Files.readAllBytes(new File(dir, "videofile.dat").toPath());
		// IV and cipher text, not the served bytes
		assertEquals(served.length + 16, stored.length);
		// The bytes after the IV must differ from the served bytes.
		assertTrue(!java.util.Arrays.equals(served, java.util.Arrays.copyOfRange(stored, 16, stored.length)));

		// offline, the chapter list and the player take the downloaded file
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A new chapter list and a new player are built while offline.
		PlayController local = play("v1");
		TestSupport.await("local playing", () -> local.player.isPlaying() && !local.player.isOnline());
		// Decrypted copies go into the cache directory with the play_ prefix, and exactly one is
		// expected.
		File[] decrypted = local.getCacheDir().listFiles((d, name) -> name.startsWith("play_"));
		assertEquals(1, decrypted.length);
		assertTrue(shadowOf(media).getDataSource().equals(DataSource.toDataSource(decrypted[0].getAbsolutePath())));
		// The decrypted copy equals the served file byte for byte, completing the round trip.
		assertArrayEquals(served, Files.readAllBytes(decrypted[0].toPath()));
	}
}
