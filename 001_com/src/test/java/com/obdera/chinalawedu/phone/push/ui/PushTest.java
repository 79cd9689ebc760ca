/*
 * Tests the push paths with broadcasts. A SHOW_NOTIFICATION broadcast stores a system message in
 * MsgStore. JPush broadcasts built by jpush() carry JSON commands in their extra. A boot broadcast
 * starts NotificationService, which registers and then receives a message posted to the
 * StandInServer's pushSend endpoint. After each broadcast the test idles so the receivers run
 * before the stores or the started activities are read. Commands open screens only after a login;
 * a course ware command also needs a course_cware row for the user.
 */
package com.obdera.chinalawedu.phone.push.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.course.ui.VideoActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;
import com.obdera.chinalawedu.phone.jpush.JpushUtils;
import com.obdera.chinalawedu.phone.push.NotificationService;
import com.obdera.chinalawedu.phone.push.store.MsgStore;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.jpush.core.JPushReceiver;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The application sends every broadcast and its shadow records the activities and services
	 * started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void standIn() {
		StandInServer.start();
	}

	@Test
	public void systemMessageIsStoredAndListedThenMarkedRead() {
		// The action is the application's package name followed by the fixed suffix.
		Intent push = new Intent(app.getPackageName() + ".push.SHOW_NOTIFICATION");
		push.putExtra("NOTIFICATION_MESSAGE", "考试报名今天开始");
		app.sendBroadcast(push);
		TestSupport.idleFor(10);
		// The message is stored as unread.
		assertEquals(1, new MsgStore(app).getUnreadCount());

		MsgActivity screen = Robolectric.buildActivity(MsgActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.msgListView);
		assertEquals(1, list.getAdapter().getCount());
		TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_content);
		assertEquals("考试报名今天开始", content.getText().toString());
		// Opening the list marks the message read, so the unread count falls from 1 to 0.
		assertEquals(0, new MsgStore(app).getUnreadCount());
	}

	@Test
	public void askCommandIsKeptAndOpensTheFaqOnlyWhenLoggedIn() {
		// Before login the ask command is still counted, but no screen opens.
		app.sendBroadcast(jpush("{\"action\":\"CAU_ASK\"}"));
		TestSupport.idleFor(10);
		assertEquals(1, JpushUtils.getNewAskMsgCount(app));
		assertNull(shadowOf(app).getNextStartedActivity());

		LoginActivity login = AccountTest.typeLogin("student", "123456");
		TestSupport.await("login", () -> AppConfig.isLogin());
		// Drains the activity started by the login and clears the application's queue, so the next
		// read sees only what the push opens.
		shadowOf(login).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();

		app.sendBroadcast(jpush("{\"action\":\"CAU_ASK\"}"));
		TestSupport.idleFor(10);
		Intent faq = shadowOf(app).getNextStartedActivity();
		assertEquals(FaqMainActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(true, faq.getBooleanExtra("update", false));
		// Count 2, because the command received before login was kept as well.
		assertEquals(2, JpushUtils.getNewAskMsgCount(app));
		JpushUtils.updateAllAskMsgState(app);
		assertEquals(0, JpushUtils.getNewAskMsgCount(app));

		// a course ware command opens the video page of a course ware in the user's local list only
		String cware = "{\"action\":\"CAU_CWARE\",\"data\":\"{\\\"cwareId\\\":\\\"w9\\\",\\\"cwId\\\":\\\"c101\\\"}\"}";
		app.sendBroadcast(jpush(cware));
		TestSupport.idleFor(10);
		// No course_cware row for w9 yet, so nothing opens.
		assertNull(shadowOf(app).getNextStartedActivity());
		// A row for the logged-in uid makes the same command open VideoActivity with that course
		// ware's name.
		DatabaseHelper.getInstance().execSQL("INSERT INTO course_cware (uid, free, cwareID, cwID, cwareName, cwareUrl) VALUES (?, 0, 'w9', 'c101', '民法第一章', 'http://127.0.0.1:8701/files/videos/w9')",
				new Object[] { AppConfig.getUid() });
		app.sendBroadcast(jpush(cware));
		TestSupport.idleFor(10);
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("民法第一章", ((CourseWare) video.getSerializableExtra("cware_extra")).getName());
	}

	@Test
	public void bootStartsThePushConnectionAndASentMessageIsNotifiedAndStored() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		TestSupport.idleFor(10);
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Set before the service is built, so the sent message can arrive while the await below is
		// still waiting.
		ConfigManager.getInstance().getProperties().setProperty("PUSH_POLL_SECONDS", "1");
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		// Registration is taken as done once the service's prefs hold a non-empty XMPP_USERNAME.
		TestSupport.await("registered", () -> service.getPrefs().getString("XMPP_USERNAME", "").length() > 0);

		// Posts a form-encoded title and message to the StandInServer, which should hand them to
		// the registered service.
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start().baseUrl() + "/push/pushSend.shtm").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("title=%E9%80%9A%E7%9F%A5&message=%E4%BB%8A%E6%99%9A%E7%9B%B4%E6%92%AD".getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, and the message is also stored first in MsgStore.
		TestSupport.await("notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
		assertEquals("今晚直播", new MsgStore(app).getMessages().get(0).getMessage());
		// Called directly to stop the service's connection.
		service.onDestroy();
	}

	/**
	 * A JPush message broadcast with fixed message text and the given JSON as its extra; public so
	 * other tests can send commands.
	 */
	public static Intent jpush(String extra) {
		Intent intent = new Intent(JPushReceiver.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushReceiver.EXTRA_MESSAGE, "新的答疑回复");
		intent.putExtra(JPushReceiver.EXTRA_EXTRA, extra);
		return intent;
	}
}
