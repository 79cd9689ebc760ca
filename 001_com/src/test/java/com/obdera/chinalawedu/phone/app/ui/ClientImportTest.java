/*
 * Drives the client import screen end to end under Robolectric. With a logged-in user on Wi-Fi,
 * the screen shows an FTP address and password and starts NsdService. A real FTPClient then
 * uploads a file to that local server, and the test waits until the download table records it. An
 * upload into a course ware and video folder pair the client created is accepted, while a store
 * into folders never made fails and leaves no download status.
 */
package com.obdera.chinalawedu.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import be.mirenia.swiftp.NsdService;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.test.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Import over Wi-Fi from the desktop client through the screen's FTP server. */
@RunWith(RobolectricTestRunner.class)
public class ClientImportTest {

	@Test
	public void videoSentByTheDesktopClientIsRegisteredAsDownloaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.setUid("1001");
		AppConfig.setLogin(true);
		TestSupport.connect(ConnectivityManager.TYPE_WIFI);
		ActivityController<ClientImportActivity> screen = Robolectric.buildActivity(ClientImportActivity.class).setup();
		ClientImportActivity activity = screen.get();
		// The connectivity broadcast is sent after setup so the screen sees the Wi-Fi network
		// connected above. Idling 100 ms gives it time to write the tip before the tip is read.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.idleFor(100);
		String tip = ((TextView) activity.findViewById(R.id.import_tip)).getText().toString();
		assertTrue(tip, tip.contains("ftp://127.0.0.1:2121"));
		assertEquals(NsdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		byte[] video = "not really a video".getBytes("UTF-8");
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 2121);
		// the password is the one the screen shows, not the user name
		assertFalse(client.login("1001", "1001"));
		// The password is whatever follows "密码：" in the tip, trimmed. The offset of 3 skips those
		// three characters, the last one being the full-width colon.
		assertTrue(client.login("1001", tip.substring(tip.indexOf("密码：") + 3).trim()));
		client.makeDirectory("cw9");
		client.makeDirectory("cw9/v9");
		client.setFileType(FTP.BINARY_FILE_TYPE);
		client.enterLocalPassiveMode();
		// Only cw9/v9 was created, so a store under cw8/v8 must be refused. The status check for
		// cw8/v8 at the end expects -1, so the refused store must leave no download row.
		assertFalse(client.storeFile("cw8/v8/videofile.mp4", new ByteArrayInputStream(video)));
		assertTrue(client.storeFile("cw9/v9/videofile.mp4", new ByteArrayInputStream(video)));
		client.logout();
		client.disconnect();

		// The import finishes after the transfer, so the test polls for status 1 instead of
		// reading at once. The row must then hold uid 1001, the course ware and video folder under
		// the download path, and the byte count of the upload: "not really a video" in UTF-8 is 18
		// bytes.
		TestSupport.await("the import", () -> CourseDownloadDao.getDownloadStatus("cw9", "v9") == 1);
		Cursor row = DatabaseHelper.getInstance().rawQuery("select uid, path, size from download where cwareID = ? and _id = ?",
				new String[] { "cw9", "v9" });
		assertTrue(row.moveToFirst());
		assertEquals("1001", row.getString(0));
		String dir = DownloadPathHelper.getDownloadPath(app) + File.separator + "cw9" + File.separator + "v9";
		assertEquals(dir, row.getString(1));
		assertEquals(video.length, row.getInt(2));
		row.close();
		assertEquals(-1, CourseDownloadDao.getDownloadStatus("cw8", "v8"));
		screen.pause().stop().destroy();
	}
}
