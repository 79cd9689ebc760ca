/*
 * Checks the analysis uploads and replies against StandInServer: four uploads whose newest request
 * per endpoint is read back, Feedback's success and fault messages, and Sign's verdict on two
 * certificates. Replies come through handler on the main looper and are copied into answers. The
 * fields are built again for each test instance, so every test starts StandInServer and begins
 * with an empty answers list.
 */
package com.obdera.lib.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;

import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

	/** Self-signed certificates; the stand-in's data knows the first one as the app's signature. */
	static final String CERT_1 = "MIIBODCB46ADAgECAghRULC33/IUnTANBgkqhkiG9w0BAQsFADAPMQ0wCwYDVQQDEwRhcHAxMCAXDTI2MTIxNjE3Mzc1NloYDzIxMjYxMTIyMTczNzU2WjAPMQ0wCwYDVQQDEwRhcHAxMFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKM7lXM7vtl8XI/5WZlj8Aj/olu4OK7PN2TOrq9Uwuuf/x4eK6PvTlkSYIuv/OSuY9kEmXkLATnA8kK0BpaC8V0CAwEAAaMhMB8wHQYDVR0OBBYEFGcHJwTRJc03ZmGyitgjgiL367q3MA0GCSqGSIb3DQEBCwUAA0EAQLRF6VvMVbKR2wz1WOM/BmGU+ecVounjk0b3UyoTX7Ejid9t1KrKinGdWVbe9bzCTPp2xoj3TyMH4B+fyM/drQ==";
	static final String CERT_2 = "MIIBODCB46ADAgECAgh79ORjrb90YzANBgkqhkiG9w0BAQsFADAPMQ0wCwYDVQQDEwRhcHAyMCAXDTI2MTIxNjE3Mzc1N1oYDzIxMjYxMTIyMTczNzU3WjAPMQ0wCwYDVQQDEwRhcHAyMFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJwow1AfUOG2+lZ0SlzeWlb5Sld2uVJQfPHHqyIbZ8TBL12+PWOrp5ScWDXiuNusH9ZREwpeXsKN3lKMO5ns1n8CAwEAAaMhMB8wHQYDVR0OBBYEFLM0Z2NZWM5Acdoz1b8tdwwc2P6nMA0GCSqGSIb3DQEBCwUAA0EAidJpsCsVzPwVGayTWMAL2qvCJzCu/kVpp1buW5lTvBgN59wbSw3t1s7TG8K7JOARh9u4mfWfbIzjfpyNQrPz1Q==";

	private final Application app = RuntimeEnvironment.getApplication();
	private final StandInServer server = StandInServer.start();
	private final List<Message> answers = new CopyOnWriteArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message, because the original is recycled once
			// handleMessage returns and its what and obj could be overwritten.
			answers.add(Message.obtain(msg));
		}
	};

	@Test
	public void uploadsReachTheStandIn() throws Exception {
		// All four uploads go out together; the await below holds until each endpoint has received
		// at least one request.
		new BaseInfo(app).upload();
		Log.upload(app, "crash in player");
		new Token(app).upload("u100");
		new UseTime(app).upload(120);
		TestSupport.await("four uploads", () -> last("uploadBaseInfo.shtm") != null && last("uploadLog.shtm") != null
				&& last("uploadToken.shtm") != null && last("uploadUseTime.shtm") != null);

		// The base info and log uploads carry JSON in their content field, which is parsed back
		// here.
		JSONObject baseInfo = new JSONObject(last("uploadBaseInfo.shtm").get("content"));
		assertEquals("1", baseInfo.getJSONObject("phone").getString("platform"));
		assertEquals("flydkt1", last("uploadBaseInfo.shtm").get("appkey"));
		JSONObject log = new JSONObject(last("uploadLog.shtm").get("content"));
		assertEquals("crash in player", log.getJSONArray("logs").getJSONObject(0).getString("report"));
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The token is the app key, an underscore and the device's ANDROID_ID, for example
		// flydkt1_ followed by that id.
		assertEquals("flydkt1_" + androidId, last("uploadToken.shtm").get("token"));
		assertEquals("120", last("uploadUseTime.shtm").get("totaltime"));
	}

	@Test
	public void feedbackAnswersSuccessOrFaultOnTheHandler() throws Exception {
		new Feedback(app, handler).upload("me@example.com", "播放卡顿");
		TestSupport.await("the answer", () -> answers.size() == 1);
		assertEquals(Feedback.FEEDBACK_SUCCESS, answers.get(0).what);
		assertEquals("播放卡顿", last("uploadFeedback.shtm").get("content"));

		// A port that was just freed has nothing listening; http.proxyPort is pointed at it so
		// that the second upload cannot connect and Feedback must answer with a fault.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			new Feedback(app, handler).upload("me@example.com", "again");
			TestSupport.await("the second answer", () -> answers.size() == 2);
		} finally {
			// StandInServer.start runs again in finally, whether or not the wait succeeded, after
			// http.proxyPort was changed.
			StandInServer.start();
		}
		assertEquals(Feedback.FEEDBACK_FAULT, answers.get(1).what);
	}

	@Test
	public void signCheckAcceptsTheKnownSignatureOnly() {
		// Each check reads the signatures set just before it, so each sign call must come before
		// its check.
		sign(CERT_1);
		new Sign(app, handler).check();
		TestSupport.await("the answer", () -> answers.size() == 1);
		assertEquals(Sign.SIGN_SUCCESS, answers.get(0).what);

		sign(CERT_2);
		new Sign(app, handler).check();
		TestSupport.await("the second answer", () -> answers.size() == 2);
		assertEquals(Sign.SIGN_FAULT, answers.get(1).what);
		// On a fault the message's obj is the address of an update package on StandInServer.
		assertEquals(server.baseUrl() + "/files/update.apk", answers.get(1).obj);
	}

	private void sign(String cert) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(Base64.decode(cert, Base64.DEFAULT)) };
	}

	/**
	 * Gives the parameters of the newest request to an endpoint, or null while none has arrived,
	 * which is what the awaits poll for.
	 */
	private Map<String, String> last(String endpoint) {
		List<Map<String, String>> list = server.received(endpoint);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
