package com.obdera.chinalawedu.phone.resetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.helper.LoginService;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {

	/** The phone's SMS inbox, holding the one message a test puts there. */
	public static class Inbox extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric instantiates the provider; every query
		 * returns whatever it holds at that moment.
		 */
		static String body;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri, projection, selection and sort order are all ignored: each query yields one
			// row with these three columns, dated at the current time.
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body", "date" });
			cursor.addRow(new Object[] { "053280000000", body, System.currentTimeMillis() });
			return cursor;
		}

		/**
		 * The remaining operations do nothing: insert returns null and delete and update report
		 * zero rows, since the code page only reads the inbox.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void standIn() {
		StandInServer.start();
	}

	@Test
	public void anSmsCodeResetsThePasswordAndLeadsBackToLogin() {
		// The nanoTime remainder keeps up to six digits, e.g. reset482913, so repeated runs
		// register different names.
		String name = "reset" + System.nanoTime() % 1000000;
		LoginService users = new LoginService(app);
		// A one-element array lets the lambda store the callback's values while the variable
		// itself stays effectively final.
		ContentValues[] made = new ContentValues[1];
		users.setRegisterCallback(v -> made[0] = v);
		users.register(app, name, "oldpass1", "赵六", "13700001234");
		TestSupport.await("the new user", () -> made[0] != null);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget).performClick();
		// The code page is built from the intent the forget click started, as the app would open
		// it.
		GetMsmCodeActivity page = Robolectric.buildActivity(GetMsmCodeActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) page.findViewById(R.id.etUserName)).setText(name);
		page.phoneNumEdit.setText("13700001234");
		page.getCodeButton.performClick();
		// VerifyCodeStore.load stays null until the code request has been answered; the code is
		// then read from its "code" entry.
		TestSupport.await("the code", () -> new VerifyCodeStore(app).load() != null);
		String code = new VerifyCodeStore(app).load().get("code");

		// The code sits inside surrounding text, so the page has to pick it out of the body; the
		// wait below checks that codeEdit ends up holding exactly the code.
		Inbox.body = "您的验证码是" + code + "，10分钟内有效";
		Robolectric.setupContentProvider(Inbox.class, "sms");
		// The page gets both the SMS_RECEIVED broadcast and, after 100 ms of idling, a change
		// notice on the inbox URI.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		TestSupport.idleFor(100);
		page.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		TestSupport.await("the code read from the SMS", () -> code.equals(page.codeEdit.getText().toString()));

		page.confirmButton.performClick();
		// The page starts the reset screen for a result; this request intent is kept so the result
		// can be routed back below.
		ShadowActivity.IntentForResult toReset = shadowOf(page).getNextStartedActivityForResult();
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset.intent).setup().get();
		// "new1" has only 4 characters, fewer than the 6 the rule asks for, so the click sets the
		// field error instead of sending a request.
		reset.etPassword.setText("new1");
		reset.resetButton.performClick();
		assertEquals("请输入6-15位字符!", reset.etPassword.getError().toString());
		reset.etPassword.setText("newpass1");
		reset.resetButton.performClick();
		TestSupport.await("the reset", reset::isFinishing);
		Intent done = shadowOf(reset).getNextStartedActivity();
		// With FORWARD_RESULT set, the success page's result goes to the code page rather than to
		// the finished reset screen, which is why it is delivered to page below.
		assertTrue((done.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		ResetPwdSuccActivity success = Robolectric.buildActivity(ResetPwdSuccActivity.class, done).setup().get();
		success.findViewById(R.id.btnBackLogin).performClick();
		// Hands the success page's result code and data to the code page's result handling, under
		// the original request intent.
		shadowOf(page).receiveResult(toReset.intent, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals("com.obdera.chinalawedu.phone.action.Login", back.getAction());
		assertEquals(name, back.getStringExtra("userName"));
		assertTrue(page.isFinishing());

		// The last resetPwd.shtm request must carry the uid from the register callback, the
		// accepted new password and the SMS code.
		java.util.List<java.util.Map<String, String>> sent = StandInServer.start().received("resetPwd.shtm");
		java.util.Map<String, String> request = sent.get(sent.size() - 1);
		assertEquals(made[0].getAsString("uid"), request.get("uid"));
		assertEquals("newpass1", request.get("pwd"));
		assertEquals(code, request.get("verifyCode"));
	}

	@Test
	public void theResendCountdownIsReadUnderTheIdItIsKeptUnder() {
		// The service is created before the page is built; the new page must then show the resend
		// button disabled with its 60-second countdown text.
		Robolectric.buildService(AlarmService.class).create();
		GetMsmCodeActivity page = Robolectric.buildActivity(GetMsmCodeActivity.class).setup().get();
		Button getCode = page.getCodeButton;
		assertFalse(getCode.isEnabled());
		assertEquals("60秒后重新获取", getCode.getText().toString());
	}

	@Test
	public void aRefusedResetStaysOnTheScreenAndShowsTheReply() {
		Intent open = new Intent(app, ResetPwdActivity.class).putExtra("uid", "1").putExtra("verifyCode", "123456");
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, open).setup().get();
		// Sends the handler a message with what 0 and the server's reply text as obj, as a refused
		// reset reply.
		android.os.Message reply = android.os.Message.obtain(reset.handler, 0, "新密码须为6-15位");
		reply.sendToTarget();
		// Idling lets the handler run before the screen's state is checked.
		TestSupport.idleFor(0);
		assertFalse(reset.isFinishing());
		assertNull(shadowOf(reset).getNextStartedActivity());
		assertEquals("新密码须为6-15位", ShadowToast.getTextOfLatestToast());
	}
}
