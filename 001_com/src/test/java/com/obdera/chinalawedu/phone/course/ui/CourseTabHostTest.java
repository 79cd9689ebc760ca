/*
 * Tests the course tab host MainTabActivity by clicking its tab labels and reading the embedded
 * child screen through getLocalActivityManager().getCurrentActivity(). Before each test the server
 * starts, activities are set up for embedding, and the do-not-disturb flag is cleared, so every
 * test begins logged out. login types the account on LoginActivity, treats
 * PageExtra.isDoNotDisturb becoming true as the sign that the login has finished, and consumes the
 * screen the login started. The personal-page tests depend on logging in before the tab host is
 * built; the FAQ test logs in partway to show the same tab click behaving differently.
 */
package com.obdera.chinalawedu.phone.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.SettingActivity;
import com.obdera.chinalawedu.phone.faq.ui.FaqMainActivity;
import com.obdera.chinalawedu.phone.user.ui.CustomerActivity;
import com.obdera.chinalawedu.phone.user.ui.NewsListActivity;
import com.obdera.chinalawedu.phone.user.ui.PersonalActivity;
import com.obdera.frame.cwarepackage.download.DownloadService;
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

/** The course tab host (course.ui.MainTabActivity): course home, FAQ, the personal page and settings. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabHostTest {

	@Before
	public void loggedOut() {
		// Each test needs the server running before any login or page load.
		StandInServer.start();
		TestSupport.embedActivities();
		// Starts every test logged out; login() waits for this flag to become true again.
		PageExtra.setDoNotDisturb(false);
	}

	/** The personal tab leads, logged in, to the news and to the chat with the class assistant. */
	@Test
	public void personalTabOpensNewsAndTheClassAssistant() {
		// The login comes first, so the personal page shows the user's name when it is built.
		login();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The host opens on the course home tab.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof HomeMainActivity);
		tabs.findViewById(R.id.msgText).performClick();
		PersonalActivity personal = (PersonalActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// R.id.login is visible only when logged in; clicking it asks whether to log out (see the
		// next test).
		assertEquals(View.VISIBLE, personal.findViewById(R.id.login).getVisibility());
		assertEquals("student", ((TextView) personal.findViewById(R.id.personal_user_name)).getText().toString());
		personal.findViewById(R.id.rl_information).performClick();
		assertEquals(NewsListActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		personal.findViewById(R.id.rl_customer).performClick();
		assertEquals(CustomerActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logged out, the class assistant asks for a login; logging out on the page stops the downloads. */
	@Test
	public void personalTabLogsOutAndThenAsksForALogin() {
		login();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.msgText).performClick();
		PersonalActivity personal = (PersonalActivity) tabs.getLocalActivityManager().getCurrentActivity();
		personal.findViewById(R.id.login).performClick();
		// Confirms the logout in the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(0);
		// Logging out stops DownloadService; the stopped service is read from the personal page's
		// shadow.
		assertEquals(DownloadService.class.getName(), shadowOf(personal).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_login_buttons).getVisibility());
		// After logout the login buttons show and the user name is empty.
		assertEquals("", ((TextView) personal.findViewById(R.id.personal_user_name)).getText().toString());
		personal.findViewById(R.id.rl_customer).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Logged out, the customer entry only shows a toast and starts no screen.
		assertEquals(null, shadowOf(personal).getNextStartedActivity());
	}

	/** The FAQ tab opens the login screen when logged out and my questions when logged in; settings has its tab. */
	@Test
	public void faqTabNeedsALoginAndSettingsHasItsTab() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.faqText).performClick();
		// Logged out, the FAQ tab starts LoginActivity instead of switching tabs, so the current
		// child stays HomeMainActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof HomeMainActivity);
		tabs.findViewById(R.id.settingText).performClick();
		// The settings tab switches without a login.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);

		login();
		// After login the same click embeds FaqMainActivity.
		tabs.findViewById(R.id.faqText).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof FaqMainActivity);
	}

	/** Student 1001 logs in on the login screen. */
	private static void login() {
		LoginActivity login = com.obdera.chinalawedu.phone.app.ui.AccountTest.typeLogin("student", "123456");
		// The login finishes asynchronously; the do-not-disturb flag turning true marks the end.
		TestSupport.await("the login", () -> PageExtra.isDoNotDisturb());
		// Discards the screen the login started, so it is not mistaken for one the tab host
		// started.
		shadowOf(login).getNextStartedActivity();
	}
}
