/*
 * Checks Updater.checkUpdate against StandInServer for three app keys: one offers an update that
 * is downloaded and installed, one offers an update whose refusal closes the app, and one is
 * already current. The handler records each message's what into answers, and the tests wait either
 * on that list or on the latest AlertDialog.
 */
package com.obdera.lib.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> answers = new CopyOnWriteArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(msg.what);
		}
	};

	{
		// An instance initializer runs for each test, since JUnit makes a new instance per test
		// method, so StandInServer starts before every test.
		StandInServer.start();
	}

	@Test
	public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
		// The installed app and the archive info get the same signatures, and the archive's
		// package name is the app's, so the file at temp.apk reads as a build of this app.
		Signature[] signatures = { new Signature("3082") };
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
		// The install intent below must point at exactly this path in the cache directory.
		String apk = activity.getCacheDir().getAbsolutePath() + "/temp.apk";
		PackageInfo archive = new PackageInfo();
		archive.packageName = activity.getPackageName();
		archive.signatures = signatures;
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk, archive);

		AlertDialog dialog = offer("flydkt1");
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新增课程下载"));
		// Accepting starts the download; FORCE_CLOSE_APP is awaited before the install intent is
		// read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await("the install", () -> answers.contains(Updater.FORCE_CLOSE_APP));

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		assertTrue(new File(apk).length() > 0);
	}

	@Test
	public void refusedForcedUpdateClosesTheApp() {
		// For kjydkt1 the update is forced, so the negative button must post FORCE_CLOSE_APP.
		offer("kjydkt1").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.await("the answer", () -> !answers.isEmpty());
		assertEquals(Integer.valueOf(Updater.FORCE_CLOSE_APP), answers.get(0));
	}

	@Test
	public void sameVersionIsNoUpdate() {
		// jzydkt1 is already current: no dialog appears and UNFORCE_CLOSE_APP is posted.
		new Updater(activity, handler).checkUpdate("jzydkt1");
		TestSupport.await("the answer", () -> !answers.isEmpty());
		assertEquals(Integer.valueOf(Updater.UNFORCE_CLOSE_APP), answers.get(0));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * getLatestAlertDialog stays null until a dialog has been shown, so the wait ends on the
	 * update dialog.
	 */
	private AlertDialog offer(String appKey) {
		new Updater(activity, handler).checkUpdate(appKey);
		TestSupport.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
