package com.obdera.chinalawedu.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;
import com.obdera.chinalawedu.phone.push.ui.MsgActivity;
import com.obdera.chinalawedu.phone.shopping.ui.ElectiveCenterActivity;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older tab host (app.ui.MainTabActivity), reached from the subject pages. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void standIn() {
		server = StandInServer.start();
		TestSupport.embedActivities();
		com.obdera.chinalawedu.phone.app.entity.PageExtra.setDoNotDisturb(false);
	}

	/** My subjects come from the stand-in; picking one stores it and opens its tab host on the course home. */
	@Test
	public void pickingOneOfMySubjectsOpensItsTabHost() {
		AccountTest.loginAs("1001", "student", "123456");
		MySubjectActivity subjects = Robolectric.buildActivity(MySubjectActivity.class).setup().get();
		ListView list = (ListView) subjects.findViewById(R.id.subject_list);
		TestSupport.await("my subjects", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("民法精讲班", ((TextView) row).getText().toString());
		row.performClick();
		assertEquals("s11", AppConfig.getSubjectId());
		assertEquals("7", AppConfig.getMajorId());

		MainTabActivity tabs = host(shadowOf(subjects).getNextStartedActivity());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof com.obdera.chinalawedu.phone.course.ui.HomeActivity);
		assertEquals("民法精讲班", AccountTest.text(tab(tabs), R.id.note_txtTitle));
	}

	/** Without subjects the page offers the majors; a subject of a major opens its tab host. */
	@Test
	public void withoutSubjectsAMajorAndItsSubjectAreChosen() {
		MySubjectActivity subjects = Robolectric.buildActivity(MySubjectActivity.class).setup().get();
		TestSupport.await("the no-subject dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(0);
		MajorActivity majors = Robolectric.buildActivity(MajorActivity.class, shadowOf(subjects).getNextStartedActivity()).setup().get();
		ListView list = (ListView) majors.findViewById(R.id.subject_list);
		TestSupport.await("the majors", () -> list.getAdapter() != null);
		assertEquals("法律职业资格", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		TestSupport.await("its subjects", () -> "民法精讲班".equals(list.getAdapter().getItem(0)));
		list.performItemClick(null, 1, 1);
		assertEquals("s12", AppConfig.getSubjectId());
		assertEquals("刑法试听课", AppConfig.getSubjectName());
		assertEquals(MainTabActivity.class.getName(), shadowOf(majors).getNextStartedActivity().getComponent().getClassName());
	}

	/** FAQ gate: without login the login dialog; a stored user whose login record is gone counts as logged out. */
	@Test
	public void faqTabAsksForLogin() {
		MainTabActivity tabs = host(null);
		tabs.findViewById(R.id.tabFaq).performClick();
		assertEquals(app.getString(R.string.tabhost_need_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(0);
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		AccountTest.loginAs("1001", "student", "123456");
		DatabaseHelper.getInstance().execSQL("delete from login_info", new Object[0]);
		tabs = host(null);
		tabs.findViewById(R.id.tabFaq).performClick();
		assertEquals(app.getString(R.string.tabhost_need_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(!AppConfig.isLogin());
	}

	/** FAQ gate: a course bought in another subject does not open the FAQ; the buy button opens the shop. */
	@Test
	public void faqTabAsksToBuyACourseOfTheSubject() {
		AccountTest.loginAs("1001", "student", "123456");
		buy("1001", "c101", "s11");
		AppConfig.setSubjectId("s12");
		MainTabActivity tabs = host(null);
		tabs.findViewById(R.id.tabFaq).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.tabhost_need_buy), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idleFor(0);
		assertEquals(ElectiveCenterActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof com.obdera.chinalawedu.phone.course.ui.HomeActivity);
	}

	/** Logged in with a course of the subject, the FAQ tab shows my questions. */
	@Test
	public void faqTabShowsMyQuestionsOfABoughtSubject() {
		AccountTest.loginAs("1001", "student", "123456");
		buy("1001", "c101", "s11");
		AppConfig.setSubjectId("s11");
		MainTabActivity tabs = host(null);
		tabs.findViewById(R.id.tabFaq).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof FaqMainActivity);
	}

	/** The messages and settings tabs show their screens; settings offers the login when logged out. */
	@Test
	public void messagesAndSettingsTabs() {
		MainTabActivity tabs = host(null);
		tabs.findViewById(R.id.tabMsg).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MsgActivity);
		tabs.findViewById(R.id.tabSetting).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);
		assertEquals(View.VISIBLE, tab(tabs).findViewById(R.id.loginbutton).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.badgeView).getVisibility());
	}

	/** The update is checked on Wi-Fi, not on mobile data; a second back press leaves. */
	@Test
	public void updateCheckedOnWifiOnlyAndBackTwiceLeaves() {
		int checks = server.received("getUpdateInfo.shtm").size();
		network(ConnectivityManager.TYPE_MOBILE);
		host(null);
		TestSupport.idleFor(500);
		assertEquals(checks, server.received("getUpdateInfo.shtm").size());
		network(ConnectivityManager.TYPE_WIFI);
		MainTabActivity tabs = host(null);
		TestSupport.await("the update check", () -> server.received("getUpdateInfo.shtm").size() > checks);

		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.click_back_button), ShadowToast.getTextOfLatestToast());
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing());
	}

	/** The screen of the current tab (its views are not found through the host: each window is its own id namespace). */
	public static android.app.Activity tab(android.app.ActivityGroup host) {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	private MainTabActivity host(Intent intent) {
		return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
	}

	/** A purchase, marked by test code. */
	private static void buy(String uid, String courseId, String subjectId) {
		DatabaseHelper.getInstance().execSQL("insert or replace into user_course (uid, courseID, subjectID, courseName) values (?,?,?,?)",
				new Object[] { uid, courseId, subjectId, "" });
	}

	private void network(int type) {
		TestSupport.connect(type);
	}
}
