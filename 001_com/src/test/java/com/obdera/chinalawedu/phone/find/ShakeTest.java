package com.obdera.chinalawedu.phone.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private StandInServer server;

	@Before
	public void loggedIn() {
		server = StandInServer.start();
		AppConfig.setUid("1001");
		AppConfig.setSid(TestSupport.loginSid("student", "123456"));
		AppConfig.setLogin(true);
	}

	/** Job 5: a shake brings a question from the stand-in; it opens the question page and is answered. */
	@Test
	public void shakenQuestionComesFromTheStandInAndIsAnswered() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		// the stand-in draws its prize at random: close the result and shake again until it is a question
		Intent open = null;
		for (int i = 0; open == null && i < 20; i++) {
			Thread.sleep(1000); // the sensor takes one shake a second (real time)
			TestSupport.idleFor(0); // a closed result lets the activity take the next shake
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 0 }).build());
			TestSupport.await("the shake's result", () -> shake.resultDialog != null && shake.resultDialog.isShowing());
			shake.resultDialog.findViewById(R.id.shake_result_ok).performClick();
			open = shadowOf(shake).getNextStartedActivity();
		}
		assertEquals(ShakeQuestionActivity.class.getName(), open.getComponent().getClassName());

		ShakeQuestionActivity page = Robolectric.buildActivity(ShakeQuestionActivity.class, open).setup().get();
		QuestionView qv = (QuestionView) page.findViewById(R.id.qv);
		TestSupport.await("the question", () -> qv.getData() != null);
		// the subjects of uid 1001 (course c101 -> s11) were fetched and the question is one of s11's
		assertEquals("1001", server.received("getMySubjects.shtm").get(0).get("uid"));
		assertEquals("s11", server.received("shakeQuestion.shtm").get(0).get("qid"));
		assertTrue(qv.getData().getQuestionId().startsWith("q11"));

		// nothing chosen: nothing is sent
		page.findViewById(R.id.submit).performClick();
		assertTrue(server.received("shakeAnswer.shtm").isEmpty());

		ListView options = (ListView) qv.findViewById(R.id.lvOptions);
		options.performItemClick(options.getChildAt(0), 0, 0);
		page.findViewById(R.id.submit).performClick();
		TestSupport.await("the answer", () -> !text(page, R.id.tv_isright).isEmpty());
		Map<String, String> sent = server.received("shakeAnswer.shtm").get(0);
		assertEquals("A", sent.get("answer"));
		assertEquals(qv.getData().getQuestionId(), sent.get("qid"));
		assertEquals("A", text(page, R.id.tv_your_answer));
		String right = text(page, R.id.tv_right_answer);
		assertEquals("A".equals(right) ? "回答正确" : "回答错误", text(page, R.id.tv_isright));
		assertEquals(View.GONE, page.findViewById(R.id.bottom).getVisibility());
	}

	private static String text(ShakeQuestionActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
