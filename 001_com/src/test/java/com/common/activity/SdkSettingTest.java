/*
 * Robolectric tests of FastProxy's proxy choice, the SettingActivity preference screen and the
 * chart in FastLogActivity, all against the server that StandInServer starts. Setup starts that
 * server, sets the SdkManager policy to -1 and has a fresh FastProxy fetch its config. Teardown
 * empties the shared fast log so entries recorded by one test do not show up in the next.
 * SdkManager is a singleton, so tests share its settings, client and log.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.common.core.SdkManager;
import com.evvonor.net.FastProxy;
import com.obdera.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The speed-up SDK's proxy choice, its settings screen and its fast log page. */
@RunWith(RobolectricTestRunner.class)
public class SdkSettingTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private FastProxy proxy;

	@Before
	public void proxyFromTheStandIn() {
		StandInServer.start();
		SdkManager.getInstance().settings.setPolicy(-1);
		proxy = new FastProxy(app);
		// The first test reads the result right after setup, so it relies on this fetch having
		// made its choice before returning.
		proxy.fetchProxyConfig();
	}

	@After
	public void emptyTheFastLog() {
		// The log's entries list is cleared through reflection on its private field.
		ReflectionHelpers.<java.util.List<?>>getField(SdkManager.getInstance().fastLogStore, "entries").clear();
	}

	/** The stand-in lists 127.0.0.1:1 (nothing listens) before itself: the probe picks the one that answers. */
	@Test
	public void proxyThatAnswersIsChosenAndKept() {
		assertEquals("127.0.0.1", proxy.getHost());
		assertEquals(StandInServer.PORT, proxy.getPort());
		assertTrue(proxy.isUseProxy());
		// a new instance resumes the saved choice
		assertEquals(StandInServer.PORT, new FastProxy(app).getPort());
	}

	/** A refresh that gets no answer still asks again once the interval is up. */
	@Test
	public void aFailedRefreshIsAskedAgainLater() {
		com.common.api.ApiClient client = SdkManager.getInstance().apiClient;
		// The client URL is saved so the finally block can restore it; leaving it on port 1 would
		// break the later rounds and the other tests.
		String url = ReflectionHelpers.getField(client, "url");
		FastProxy later = new FastProxy(app);
		// A tiny interval makes another round due quickly after the failed one.
		ReflectionHelpers.setField(later, "refreshInterval", 1);
		// Nothing listens on port 1, so this fetch gets no answer.
		ReflectionHelpers.setField(client, "url", "http://127.0.0.1:1/");
		try {
			later.fetchProxyConfig();
		} finally {
			ReflectionHelpers.setField(client, "url", url);
		}
		// the next round has the stand-in's answer and its interval
		com.obdera.test.TestSupport.await("the next refresh",
				() -> ReflectionHelpers.<Integer>getField(later, "refreshInterval") == 180);
	}

	@Test
	public void settingsScreenShowsTheServerSettingsAndItsPolicyTurnsProxyingOff() {
		// The policy is stored as "0" before the screen is built, so its summary comes from that
		// value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("policy_setting", "0").commit();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("中", screen.findPreference("level_setting").getSummary());
		assertEquals("不加速", screen.findPreference("policy_setting").getSummary());
		assertTrue(screen.findPreference("fastlog_show").getSummary().toString().contains("fsdk-standin"));

		Preference policy = screen.findPreference("policy_setting");
		// After the policy preference is clicked, the FastProxy made in setup must report proxying
		// off.
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), policy);
		assertFalse(proxy.isUseProxy());

		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("fastlog_show"));
		assertEquals(FastLogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fastLogPageChartsTheTimesWithAndWithoutTheSdk() {
		// A second argument of 0 lands in the without-SDK series and 1 in the with-SDK series. One
		// 300 gives y 300, count 1; 120 and 80 give their mean, (120 + 80) / 2 = 100, with count
		// 2.
		SdkManager.getInstance().fastLogStore.record("m.course.example", 0, 300);
		SdkManager.getInstance().fastLogStore.record("m.course.example", 1, 120);
		SdkManager.getInstance().fastLogStore.record("m.course.example", 1, 80);
		FastLogActivity page = Robolectric.buildActivity(FastLogActivity.class).setup().get();
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		// The content view holds a LinearLayout whose first child is the WebView; its last loaded
		// HTML is what gets checked.
		WebView web = (WebView) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("var domains = ['m.course.example','m.course.example']"));
		assertTrue(html.contains("{name: '不使用SDK',data: [{y:300,count:1}]}"));
		assertTrue(html.contains("{name: '使用SDK',data: [{y:100,count:2}]}"));
	}

	@Test
	public void fastLogPageOpensWhenOnlyRequestsWithoutTheSdkWereLogged() {
		// With no with-SDK entries the page must still build and give that series an empty data
		// array.
		SdkManager.getInstance().fastLogStore.record("m.only.example", 0, 300);
		FastLogActivity page = Robolectric.buildActivity(FastLogActivity.class).setup().get();
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		WebView web = (WebView) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("{name: '不使用SDK',data: [{y:300,count:1}]}"));
		assertTrue(html.contains("{name: '使用SDK',data: []}"));
	}
}
