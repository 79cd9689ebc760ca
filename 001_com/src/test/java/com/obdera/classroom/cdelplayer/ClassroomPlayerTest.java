/*
 * Checks ClassroomPlayer's two sources: an online address whose host and first offered IP are
 * down, which must fall through to a server that answers, and a downloaded file that is decrypted
 * with the device key into a plain copy before it plays. The anonymous subclass records callback
 * codes in events and sends every source switch straight to retryPlayback. setUp makes each
 * MediaPlayer the player creates land in media and report a 10000 ms duration.
 */
package com.obdera.classroom.cdelplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.obdera.classroom.cwarepackage.Cware;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.EncryptUtil;
import com.obdera.frame.util.KeyUtil;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The classroom player: play servers from the stand-in, switching on a dead one, and downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomPlayerTest {

	/**
	 * A plain Activity gives the player its context and the files directory that holds the
	 * downloaded courseware.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Codes passed to the player's callback; the online test expects none, so any code there fails
	 * it.
	 */
	private final List<Integer> events = new ArrayList<Integer>();
	/**
	 * Set by the create listener; it stays null until the player creates a MediaPlayer, which is
	 * what the online test waits for.
	 */
	private MediaPlayer media;

	/** A classroom player whose source switch retries in the code's order. */
	private final ClassroomPlayer player = new ClassroomPlayer(screen, 0) {
		{
			// callback is set in an instance initializer, so events is wired before play is ever
			// called.
			callback = events::add;
		}

		@Override
		protected void switchSource() {
			retryPlayback();
		}
	};

	@Before
	public void setUp() {
		// Every data source reports a 10000 ms duration and no preparation delay, so whatever
		// address the player sets has media info.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = mp);
	}

	/**
	 * Courseware w1001 whose path is the given folder; the downloaded test reads and writes its
	 * files under that folder.
	 */
	private Cware cware(File dir) {
		Cware cware = new Cware();
		cware.setCwareId("w1001");
		cware.setPath(dir.getPath());
		return cware;
	}

	@Test
	public void deadServersAreSkippedInTheCodesOrderUntilOneAnswers() {
		StandInServer server = StandInServer.start();
		// Counts earlier getIpList requests, so the check below sees the new ones from this play
		// alone.
		int lists = server.received("getIpList.shtm").size();
		// the IP service offers 127.0.0.1:1 (down) first; the video's own host is down too
		player.setIpServiceUrl(ConfigManager.getInstance().getProperties().getProperty("courseapi")
				+ "/mobile/course/getPlayIp.shtm");
		player.play(cware(screen.getFilesDir()), true, "http://127.0.0.1:1/files/videos/v1.mp4", "video");
		TestSupport.await("a server that answers", () -> media != null);
		// The address that worked is the StandInServer base with the same path, plus type=video
		// and an ips list as the query.
		assertTrue(player.playUrl, player.playUrl.startsWith(server.baseUrl() + "/files/videos/v1.mp4?type=video&ips="));
		assertTrue(shadowOf(media).getDataSource().equals(DataSource.toDataSource(player.playUrl)));
		// lists + 1: one IP list was fetched for all the retries together.
		assertEquals(lists + 1, server.received("getIpList.shtm").size());
		// Skipping the dead servers must not surface as a callback event.
		assertTrue(events.toString(), events.isEmpty());
	}

	@Test
	public void downloadedFileIsDecryptedWithTheDeviceKeyBeforePlaying() throws Exception {
		File dir = new File(screen.getFilesDir(), "w1001/v1");
		dir.mkdirs();
		byte[] video = "ftyp video bytes".getBytes("UTF-8");
		// The file is encrypted with KeyUtil.getDeviceKey for this activity, so the player must
		// use the same key for the plain copy to match.
		EncryptUtil.encrypt(new ByteArrayInputStream(video), new File(dir, "videofile.dat"), KeyUtil.getDeviceKey(screen));
		// the plain copy of the last play is still there; it is made again from videofile.dat
		Files.write(new File(dir, "videofile.mp4").toPath(), new byte[] { 1 });
		// With false and an empty address the player uses the downloaded file; the one-byte
		// videofile.mp4 must be rewritten, since the whole file is compared with the original
		// bytes.
		player.play(cware(dir), false, "", "video");
		File plain = new File(dir, "videofile.mp4");
		assertArrayEquals(video, Files.readAllBytes(plain.toPath()));
		assertTrue(shadowOf(media).getDataSource().equals(DataSource.toDataSource(plain.getPath())));

		// Without videofile.dat the player shows the not-found toast even though a decrypted
		// videofile.mp4 is still on disk.
		new File(dir, "videofile.dat").delete();
		player.play(cware(dir), false, "", "video");
		assertEquals("没有找到下载的课件文件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
