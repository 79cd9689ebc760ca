/*
 * Tests the launch path. SplashActivity chooses between the guide, the tabs and the login screen
 * based on the first-launch flag, a stored login record and the network, and it schedules the
 * reminder alarms. Other tests check TabMainActivity's tabs and the double back press, and the
 * first-run choice in InitializeActivity. splash() builds the splash and waits until it starts a
 * screen, which gives the login check against StandInServer time to answer.
 */
package com.obdera.chinalawedu.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.obdera.chinaacc.phone.app.ui.CareExamActivity;
import com.obdera.chinaacc.phone.app.ui.InitializeActivity;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.chinalawedu.phone.app.service.UserService;
import com.obdera.chinalawedu.phone.find.FindActivity;
import com.obdera.frame.config.Preference;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void standIn() {
		// The splash's login check needs the server running. The handle isn't kept because no test
		// here reads its requests.
		StandInServer.start();
	}

	@Test
	public void firstLaunchShowsTheGuideOnceThenTheTabs() {
		// With no stored flag this is a first launch, so the guide comes first. The guide has 4
		// pages, and the button on the last page (index 3) must open TabMainActivity. A second
		// splash must then go straight to the tabs, which shows the guide was recorded as seen.
		Intent next = splash();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(com.obdera.chinalawedu.phone.R.id.guide_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		TestSupport.idleFor(100);
		guide.findViewById(com.obdera.chinalawedu.phone.R.id.guide_button).performClick();
		assertEquals(TabMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		assertEquals(TabMainActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void onlineLaunchLogsTheStoredUserInAgain() {
		// The stored password matches the server's account, so the splash must log in again and
		// set uid 1001. With "changed" instead, it must log out to LoginActivity and show the
		// server's message as a toast.
		storeUser("student", "123456");
		assertEquals(TabMainActivity.class.getName(), splash().getComponent().getClassName());
		assertTrue(AppConfig.isLogin());
		assertEquals("1001", AppConfig.getUid());
	}

	@Test
	public void wrongStoredPasswordLogsOutToTheLoginScreen() {
		storeUser("student", "changed");
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
		assertFalse(AppConfig.isLogin());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/** Job 4: an offline launch with the offline allowance used up logs out with the code's toast. */
	@Test
	public void offlineLaunchWithNoAllowanceLeftLogsOut() {
		storeUser("student", "123456");
		AppConfig.setLogin(true);
		// An offline_use_time of 0 combined with no active network gives an offline launch with no
		// time left, which must end at LoginActivity with the login flag cleared.
		Preference.getInstance().writeLong("offline_use_time", 0L);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
		assertFalse(AppConfig.isLogin());
		assertEquals("您的离线时长已用完，请联网后重新认证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bothRemindersAreScheduledAndTheAlarmNotifies() throws Exception {
		AppPreference.getInstance().setFirstLaunch(false);
		// Only create is run, not setup: the two alarms must already be scheduled by the time the
		// splash is created.
		Robolectric.buildActivity(SplashActivity.class).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week. The 60 s tolerance covers the time
		// between scheduling the alarm and this line.
		long inAWeek = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L;
		assertTrue(Math.abs(alarms.getNextScheduledAlarm().triggerAtTime - inAWeek) < 60000);
		// Sending the first alarm's PendingIntent and idling must post exactly one notification.
		scheduled.get(0).operation.send();
		TestSupport.idleFor(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void eachTabOpensItsScreenAndDoubleBackExits() {
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		Class<?>[] screens = { HomeActivity.class, CourseActivity.class, FindActivity.class, PersonalActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Tabs 0 to 3 must hold Home, Course, Find and Personal. Each tab spec's content
			// intent must name its screen, and building that screen from the intent must succeed.
			tabs.selectTab(i);
			Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tab).setup().get());
		}
		// The first back press must not finish the tabs, but the second must. The index of the
		// last selected tab, 3, must be saved under LAST_TAB.
		tabs.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertFalse(tabs.isFinishing());
		tabs.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(tabs.isFinishing());
		assertEquals(3, Preference.getInstance().readInt("LAST_TAB", 0));
	}

	@Test
	public void firstRunChoiceSendsNewUsersToTheExamChoiceAndOldUsersToLogin() {
		InitializeActivity choice = Robolectric.buildActivity(InitializeActivity.class).setup().get();
		choice.findViewById(com.obdera.chinalawedu.phone.R.id.initialize_olduser).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		choice.findViewById(com.obdera.chinalawedu.phone.R.id.initialize_newuser).performClick();
		assertEquals(CareExamActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
	}

	/** A later launch (guide seen) with a login record of this device for the stand-in's user 1001. */
	private void storeUser(String userName, String password) {
		// Marks the guide as seen, stores uid 1001, and saves a login record tied to this device's
		// id, so the splash takes the path of a later launch.
		AppPreference.getInstance().setFirstLaunch(false);
		AppPreference.getInstance().writeString("uid", "1001");
		UserService.saveLoginInfo("1001", PhoneUtil.getDeviceId(app), userName, password);
	}

	/** Runs the splash until it opens the next screen, and returns that intent. */
	private Intent splash() {
		// The splash moves on asynchronously. peekNextStartedActivity polls without removing the
		// intent, which getNextStartedActivity then takes.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.await("the splash to go on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}
}
