/*
 * Builds each background service with Robolectric, lets it talk to StandInServer and waits until
 * it stops itself. Only then does a test read what the server received or what the service stored.
 * Tests log in by writing AppConfig directly. The location test supplies its fix through the
 * standin.location system property, which @After clears. The sync tests first insert rows through
 * DatabaseHelper so that the upload has records to carry. lastReceived takes the newest matching
 * request, so requests left by earlier tests do not disturb the checks.
 */
package com.obdera.chinalawedu.phone.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.location.prefs.LocationPreference;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Location upload, push tags and history/exercise sync, as the stand-in receives them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

	/**
	 * The server handle shared by the tests and by lastReceived, replaced before each test.
	 */
	private StandInServer server;

	@Before
	public void standIn() {
		server = StandInServer.start();
	}

	@After
	public void noFix() {
		// A property left set would hand later tests a location fix they never asked for.
		System.clearProperty("standin.location");
	}

	private static void logIn(String uid) {
		AppConfig.setUid(uid);
		AppConfig.setLogin(true);
	}

	/**
	 * Scans the endpoint's requests from newest to oldest and returns the first whose key equals
	 * value, or null if none does; value must not be null because equals is called on it. For
	 * example, with two uploads for uid 1001 the later one is returned.
	 */
	private Map<String, String> lastReceived(String endpoint, String key, String value) {
		List<Map<String, String>> all = server.received(endpoint);
		for (int i = all.size() - 1; i >= 0; i--) {
			if (value.equals(all.get(i).get(key))) {
				return all.get(i);
			}
		}
		return null;
	}

	@Test
	public void locationFixIsUploadedThenTheServiceStops() {
		logIn("1001");
		// Given as latitude, longitude, address; the upload sends lat and lng as separate fields,
		// while the stored location lists longitude first.
		System.setProperty("standin.location", "31.2304,121.4737,上海市黄浦区");
		final Service service = Robolectric.buildService(UpdateUserLocationService.class).create().get();
		// The service stops itself once the upload is answered, so stopping marks the end of its
		// work.
		TestSupport.await("the location upload", () -> shadowOf(service).isStoppedBySelf());
		Map<String, String> sent = lastReceived("uploadLocation.shtm", "uid", "1001");
		assertEquals("121.4737", sent.get("lng"));
		assertEquals("31.2304", sent.get("lat"));
		assertEquals("上海市黄浦区", sent.get("address"));
		// kept only when the stand-in accepted it (signature and user)
		assertEquals("121.4737,31.2304", LocationPreference.getInstance(service).getLocation());
	}

	@Test
	public void pushTagsOfTheStandInAreRegisteredWithTheVersionTag() {
		logIn("1001");
		final Service service = Robolectric.buildService(JpushService.class).create().get();
		TestSupport.await("the push tags", () -> shadowOf(service).isStoppedBySelf());
		// The alias set by the service is the logged-in uid.
		assertEquals("1001", JPushInterface.alias);
		assertTrue(JPushInterface.tags.containsAll(Arrays.asList("course_c101", "subject_s11")));
		// Three tags in all: the two from the reply plus the version tag.
		assertEquals(3, JPushInterface.tags.size());
	}

	/** User 1002 bought nothing: the reply has no "tags" field, which must not crash the service. */
	@Test
	public void replyWithoutTagsLeavesOnlyTheVersionTag() {
		logIn("1002");
		final Service service = Robolectric.buildService(JpushService.class).create().get();
		TestSupport.await("the push tags", () -> shadowOf(service).isStoppedBySelf());
		assertEquals("1002", JPushInterface.alias);
		assertEquals(1, JPushInterface.tags.size());
		// With no tags in the reply, the lone tag left is the version tag.
		assertTrue(JPushInterface.tags.iterator().next().startsWith("VersionCode_"));
	}

	@Test
	public void historyAndExercisesAreSyncedThenTheServiceStops() {
		logIn("1001");
		DatabaseHelper db = DatabaseHelper.getInstance();
		db.execSQL("insert or replace into study_record (uid, cwareID, videoID, subjectID, position, updateTime)"
				+ " values (?, ?, ?, ?, ?, ?)", new Object[] { "1001", "cw-sync", "v1", "s11", 65000, System.currentTimeMillis() });
		db.execSQL("insert into exam_record (uid, centerID, paperViewID, answers, score, useTime, finishTime)"
				+ " values (?, ?, ?, ?, ?, ?, ?)", new Object[] { "1001", "ec1", "pv-sync", "A,B", "80", 600, "2026-01-01 10:00:00" });
		// This service is created and then sent a start command, whereas the one from the sync
		// package below is only created.
		final Service service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1).get();
		TestSupport.await("the sync", () -> shadowOf(service).isStoppedBySelf());
		// The history upload is recognised by its courseware id, and the exercises by the
		// paperViewID inside the records field.
		assertTrue(server.received("saveNextBeginTime.shtm").toString().contains("cw-sync"));
		assertTrue(lastReceived("saveRecords.shtm", "userID", "1001").get("records").contains("pv-sync"));
	}

	/** The other sync service (app.sync): history, behaviour and exercises on its own thread, then it stops. */
	@Test
	public void syncServiceOfTheSyncPackageStopsWhenDone() {
		logIn("1001");
		DatabaseHelper.getInstance().execSQL("insert into exam_record (uid, centerID, paperViewID, answers, score, useTime,"
				+ " finishTime) values (?, ?, ?, ?, ?, ?, ?)", new Object[] { "1001", "ec1", "pv-task", "C", "90", 300, "2026-01-02 10:00:00" });
		// Fully qualified because it shares its simple name with the SyncService of this package.
		final Service service = Robolectric.buildService(com.obdera.chinalawedu.phone.app.sync.SyncService.class).create().get();
		TestSupport.await("the sync", () -> shadowOf(service).isStoppedBySelf());
		assertTrue(lastReceived("saveRecords.shtm", "userID", "1001").get("records").contains("pv-task"));
	}
}
