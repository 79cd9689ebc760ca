/*
 * Exercises login, sign-up, check-in, the personal pages and logout against StandInServer, with
 * AppConfig holding the login state each test checks. loginAs stores a session through
 * LoginActivity.saveSession without showing a screen. typeLogin and logIn instead fill and submit
 * the real form, and WebShopTest reuses them. Each next screen is built from the intent the
 * previous one started, read from its shadow. Results are sent back with receiveResult, as Android
 * would on return.
 */
package com.obdera.chinalawedu.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.receiver.KickReceiver;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set afresh before each test and read for the requests a screen sent.
	 */
	private StandInServer server;

	@Before
	public void standIn() {
		server = StandInServer.start();
	}

	/**
	 * Builds the reply a login request would give, a uid and a sid derived by TestSupport from the
	 * name and password, so saveSession stores a session as if the form had been used.
	 */
	static void loginAs(String uid, String name, String password) {
		ContentValues reply = new ContentValues();
		reply.put("uid", uid);
		reply.put("sid", TestSupport.loginSid(name, password));
		LoginActivity.saveSession(RuntimeEnvironment.getApplication(), reply, name, password);
	}

	public static LoginActivity typeLogin(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Only submits the form; the answer comes later, so callers that need the result must
		// await it, as logIn does.
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Logs in through the login screen and waits for it. */
	public static LoginActivity logIn(String name, String password) {
		LoginActivity login = typeLogin(name, password);
		TestSupport.await("login", () -> AppConfig.isLogin());
		return login;
	}

	/**
	 * Reads a TextView's current text by id, for the message and title checks below.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginChecksThePasswordWithTheStandIn() {
		// A wrong password for student brings the refusal message and leaves the user logged out.
		LoginActivity wrong = typeLogin("student", "654321");
		TestSupport.await("the refusal", () -> text(wrong, R.id.login_message).equals("用户名或密码错误"));
		assertFalse(AppConfig.isLogin());

		LoginActivity right = typeLogin("student", "123456");
		// The login screen finishing marks the successful path.
		TestSupport.await("the login", right::isFinishing);
		assertTrue(AppConfig.isLogin());
		// On StandInServer, student is uid 1001.
		assertEquals("1001", AppConfig.getUid());
	}

	@Test
	public void registerRefusesAShortPasswordThenSignsTheNewUserUp() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Intent open = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
		// Tapping the agreement's name opens ProtocolActivity, built here from the intent
		// RegisterActivity started.
		register.findViewById(R.id.agree_name).performClick();
		ProtocolActivity terms = Robolectric.buildActivity(ProtocolActivity.class,
				shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals("示例学堂服务条款", text(terms, R.id.titlebarTextView));
		// The name ends in up to six digits of nanoTime, for example new482913, so repeated runs
		// are unlikely to reuse one.
		String name = "new" + System.nanoTime() % 1000000;
		((EditText) register.findViewById(R.id.register_username)).setText(name);
		((EditText) register.findViewById(R.id.register_password)).setText("12345");
		((EditText) register.findViewById(R.id.register_realname)).setText("王五");
		((EditText) register.findViewById(R.id.register_phone)).setText("13912345678");
		register.findViewById(R.id.regist_agree).performClick();
		register.findViewById(R.id.register_btn).performClick();
		// Five characters fall outside 6 to 15, so the message shows and the screen stays open.
		assertEquals("密码为6-15个字符", text(register, R.id.register_message));

		((EditText) register.findViewById(R.id.register_password)).setText("secret77");
		// Eight characters are within range, so this submission goes through to sign-up.
		register.findViewById(R.id.register_btn).performClick();
		TestSupport.await("the main tabs", register::isFinishing);
		// A completed sign-up opens the main tabs and leaves the new name logged in.
		assertEquals(TabMainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppConfig.isLogin());
		assertEquals(name, AppConfig.getUserName());
	}

	@Test
	public void checkInMarksTodayAndListsTheMonth() {
		loginAs("1001", "student", "123456");
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// The bottom message changes only after the month's signed days have loaded, so it is
		// awaited first.
		TestSupport.await("the month's days", () -> text(signIn, R.id.bottomMsg).startsWith("本月已签到"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Today and every signed day are formatted as yyyy-MM-dd, so the time of day plays no part
		// in the match.
		String today = day.format(Calendar.getInstance().getTime());
		boolean marked = false;
		for (Calendar c : signIn.calendarView.getSignCals()) {
			// The |= keeps marked true once any signed day matches today.
			marked |= day.format(c.getTime()).equals(today);
		}
		assertTrue(marked);
	}

	@Test
	public void personalPageShowsTheUserAndUploadsACroppedAvatar() throws Exception {
		loginAs("1001", "student", "123456");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertEquals("student", text(personal, R.id.user_name));
		// The user info row opens PersonalInfoActivity, checked by the class name of the started
		// intent.
		personal.userInfoWidget.getView().performClick();
		Intent open = shadowOf(personal).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), open.getComponent().getClassName());

		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
		info.findViewById(R.id.info_avatar).performClick();
		// Tapping the avatar shows a choice sheet, and item 1 starts a content picker for result.
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(sheet).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		File photo = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A 300 x 200 PNG in the cache gives the crop screen a real image that is not square.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returning the picked file makes the info screen start the crop screen for result.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.btn_crop).performClick();
		Bitmap avatar = shadowOf(cropper).getResultIntent().getParcelableExtra("extra-data");
		// A 300 x 200 picture comes out of the crop screen square, with width equal to height.
		assertEquals(avatar.getWidth(), avatar.getHeight());

		// Handing the crop result back starts the upload, whose success is shown by the toast.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		TestSupport.await("the upload", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last uploadPhoto request is the one this test just sent.
		Map<String, String> sent = server.received("uploadPhoto.shtm").get(server.received("uploadPhoto.shtm").size() - 1);
		assertEquals("1001", sent.get("uid"));
	}

	@Test
	public void aProfileFieldIsSavedAndShown() {
		loginAs("1002", "lawyer2027", "pass2027");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// The profile loads after setup, so the username is awaited before anything is tapped.
		TestSupport.await("the profile", () -> text(info, R.id.info_username).equals("lawyer2027"));
		info.findViewById(R.id.info_email).performClick();
		Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
		PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class, open).setup().get();
		((EditText) modify.findViewById(R.id.modify_value)).setText("li@example.org");
		// Saving sends the new email and finishes the modify screen once the reply arrives, which
		// is awaited next.
		modify.findViewById(R.id.modify_save).performClick();
		TestSupport.await("the save", modify::isFinishing);

		// Feeding the result back updates the email row, whose value is shown in the child tagged
		// "value".
		shadowOf(info).receiveResult(open, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		TextView shown = (TextView) info.findViewById(R.id.info_email).findViewWithTag("value");
		assertEquals("li@example.org", shown.getText().toString());
		// A freshly built screen must show the new email as well, so the saved value is read back
		// rather than only kept on the old screen.
		PersonalInfoActivity reopened = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TextView kept = (TextView) reopened.findViewById(R.id.info_email).findViewWithTag("value");
		TestSupport.await("the saved value", () -> kept.getText().toString().equals("li@example.org"));
	}

	@Test
	public void aPasswordChangeLogsTheUserOut() {
		loginAs("1002", "lawyer2027", "pass2027");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		info.findViewById(R.id.info_password).performClick();
		PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		// the same password again: the other tests log in as lawyer2027 with it
		((EditText) modify.findViewById(R.id.modify_value)).setText("pass2027");
		modify.findViewById(R.id.modify_save).performClick();
		TestSupport.await("the change", modify::isFinishing);
		// After the change, the modify screen starts LoginActivity, whose message says the user
		// has been logged out.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(modify).getNextStartedActivity()).setup().get();
		assertEquals("您已退出登录", text(login, R.id.login_message));
		assertFalse(AppConfig.isLogin());
	}

	@Test
	public void logoutAndAKickForThisPackageOpenLoginButNotOneForAnother() {
		loginAs("1001", "student", "123456");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// Logout asks for confirmation first, and the positive button confirms it.
		personal.findViewById(R.id.logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run briefly after the confirmation before the login state is read.
		TestSupport.idleFor(10);
		assertFalse(AppConfig.isLogin());
		// The login screen opened after logout carries the EXTRA_LOGOUT extra.
		assertTrue(shadowOf(personal).getNextStartedActivity().hasExtra("EXTRA_LOGOUT"));

		loginAs("1001", "student", "123456");
		// The package extra names another app, so the receiver ignores the kick: the user stays
		// logged in and nothing is started.
		Intent other = new Intent("android.intent.action.BRAOADCAST_ACTION_KICK").putExtra("pakagename", "com.other.app");
		new KickReceiver().onReceive(app, other);
		assertTrue(AppConfig.isLogin());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The same action carrying this app's package logs the user out and opens LoginActivity
		// with the kicked message.
		Intent mine = new Intent("android.intent.action.BRAOADCAST_ACTION_KICK").putExtra("pakagename", app.getPackageName());
		new KickReceiver().onReceive(app, mine);
		assertFalse(AppConfig.isLogin());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		LoginActivity shown = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals("您的账号已在其他设备登录，请重新登录", text(shown, R.id.login_message));
	}
}
