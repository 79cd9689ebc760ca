/*
 * Checks the settings screens against app state and a StandInServer that records the parameters of
 * each request it receives. The tests cover the download preferences and what playback does with
 * them, the tab host's one-page settings, picking a download folder, feedback checks and upload,
 * the update check, and the about and help pages. Each test builds activities with Robolectric,
 * drives them by clicks, and reads the outcome from views, toasts, dialogs, AccountManager or the
 * server's received lists. A choice counts as kept only when a newly built screen shows it after
 * the first screen was destroyed.
 */
package com.obdera.chinalawedu.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.parser.VideoListParser;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The Robolectric application context, used for string resources, the package manager and
	 * explicit intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void standIn() {
		// A fresh server is started for each test. Its received(path) list is counted and
		// inspected by the feedback and update tests. External storage is marked mounted because
		// the folder test writes under Environment.getExternalStorageDirectory().
		server = StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void wifiOnlyAndDownloadTypeAreKeptAndPlaybackFollowsThem() {
		// On mobile data with the default settings, checkAndPlay must refuse the free video with
		// the please-use-Wi-Fi toast and start nothing. After Wi-Fi-only is unchecked, the same
		// call must start PlayController.
		useMobileNetwork();
		HomeActivity home = homeWithRecentCourse();
		home.checkAndPlay(freeVideo());
		assertEquals(app.getString(R.string.global_please_use_wifi), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The download settings intent comes from the click in SettingMainActivity. The same
		// intent is reused for the second screen, so both screens get the same extras.
		Intent open = clickIn(SettingMainActivity.class, R.id.download_setting);
		ActivityController<SettingDownloadActivity> first = Robolectric.buildActivity(SettingDownloadActivity.class, open).setup();
		CheckBox wifiOnly = (CheckBox) first.get().findViewById(R.id.download_wifi_only);
		assertTrue(wifiOnly.isChecked());
		wifiOnly.performClick();
		first.get().findViewById(R.id.download_default).performClick();
		// Item 1 of the default download type dialog, which the rebuilt screen must show as "音频".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		first.pause().stop().destroy();

		// This screen is built only after the first one is destroyed. Its checks therefore pass
		// only if the unchecked Wi-Fi-only box and the download type were stored, not merely held
		// in the first screen's views.
		SettingDownloadActivity again = Robolectric.buildActivity(SettingDownloadActivity.class, open).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.download_wifi_only)).isChecked());
		assertEquals("音频", text(again, R.id.download_setting));
		home.checkAndPlay(freeVideo());
		assertEquals(PlayController.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTabHostsSettingsPageKeepsItsSwitchesAndChoices() {
		// the login flag is static: a login in an earlier test of this JVM leaves it set
		com.obdera.chinalawedu.phone.app.entity.PageExtra.setDoNotDisturb(false);
		Intent tab = new Intent(app, SettingActivity.class);
		// The page is built with an explicit intent to SettingActivity. With the login flag
		// cleared above, the login button must be visible.
		ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class, tab).setup();
		assertEquals(View.VISIBLE, first.get().findViewById(R.id.loginbutton).getVisibility());
		// Clicking the checkbox turns do-not-disturb on, and item 1 of the colour depth dialog
		// selects "32位". AccountManager must then report isNoDisturb true and pixel format 1, the
		// index of the chosen item.
		first.get().findViewById(R.id.disturbType).performClick();
		first.get().findViewById(R.id.rl_chrominance).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		first.pause().stop().destroy();

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, tab).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.disturbType)).isChecked());
		assertEquals("32位", text(again, R.id.tv_chrominance));
		// what the push service and the player read
		assertTrue(AccountManager.getInstance().isNoDisturb());
		assertEquals(1, AccountManager.getInstance().getPixelFormat());
	}

	@Test
	public void aFolderPickedInPathActivityIsShownWithItsFreeSpace() {
		File root = Environment.getExternalStorageDirectory();
		File folder = new File(root, "courses");
		// mkdirs returns false when the folder already exists, so the isDirectory check lets a
		// folder left by an earlier run pass.
		assertTrue(folder.mkdirs() || folder.isDirectory());
		SettingDownloadActivity settings = Robolectric.buildActivity(SettingDownloadActivity.class).setup().get();
		settings.findViewById(R.id.download_path_default).performClick();
		// The default path control starts PathActivity for a result. The same intent is fed back
		// later together with result code 1.
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(PathActivity.class.getName(), pick.getComponent().getClassName());

		PathActivity path = Robolectric.buildActivity(PathActivity.class, pick).setup().get();
		ListView list = (ListView) path.findViewById(R.id.fileListView);
		// Clicking the row that holds the root path moves the list into the root, shown in
		// pathTextView. fileNames then holds the root's entries, among them "courses".
		shadowOf(list).performItemClick(path.fileNames.indexOf(root.getPath()));
		assertEquals(root.getPath(), text(path, R.id.pathTextView));
		int row = path.fileNames.indexOf("courses");
		// The select control sits inside the row view, so the row is built from the adapter and
		// its button is clicked directly. PathActivity must then set result code 1 and finish.
		list.getAdapter().getView(row, null, list).findViewById(R.id.path_select).performClick();
		assertEquals(1, shadowOf(path).getResultCode());
		assertTrue(path.isFinishing());

		// Robolectric does not deliver the result itself. receiveResult hands it to the settings
		// screen, which must show the folder path and its free space as "可用空间：" followed by digits
		// and M.
		shadowOf(settings).receiveResult(pick, 1, new Intent());
		assertEquals(folder.getPath(), text(settings, R.id.defaultDownloadPathTextView));
		assertTrue(text(settings, R.id.defaultDownloadSizeTextView).matches("可用空间：\\d+M"));
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndReachesTheServer() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				clickIn(SettingMainActivity.class, R.id.feedbackButton)).setup().get();
		// Requests are counted before any click, so uploads from earlier tests in this JVM don't
		// affect the checks. The two refused submits must leave the count unchanged.
		int before = server.received("uploadFeedback.shtm").size();
		View submit = feedback.findViewById(R.id.rightButton);
		assertEquals("提交", ((TextView) submit).getText().toString());
		submit.performClick();
		// The feedback messages are read from the custom toast view through popupText. Empty
		// content gives feedback_empty. The phone "01234" gives feedback_phone_error, while
		// "12345" is accepted.
		assertEquals(app.getString(R.string.feedback_empty), popupText());
		((EditText) feedback.findViewById(R.id.feedbackMessageEditText)).setText("讲义希望能调字号");
		((EditText) feedback.findViewById(R.id.feedbackPhoneEditText)).setText("01234");
		submit.performClick();
		assertEquals(app.getString(R.string.feedback_phone_error), popupText());
		assertEquals(before, server.received("uploadFeedback.shtm").size());

		((EditText) feedback.findViewById(R.id.feedbackPhoneEditText)).setText("12345");
		submit.performClick();
		// The upload is asynchronous, so the test waits for the screen to finish. The request at
		// index before must carry the message as content and the phone number as the email
		// parameter.
		TestSupport.await("the feedback to be sent", feedback::isFinishing);
		Map<String, String> sent = server.received("uploadFeedback.shtm").get(before);
		assertEquals("讲义希望能调字号", sent.get("content"));
		assertEquals("12345", sent.get("email"));
		assertEquals(app.getString(R.string.feedback_success), popupText());

		// A screen opened with no intent and left through the left button must finish without
		// sending another upload.
		FeedbackActivity cancelled = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		cancelled.findViewById(R.id.leftButton).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(before + 1, server.received("uploadFeedback.shtm").size());
	}

	@Test
	public void updateCheckOffersTheNewVersionThenSaysTheAppIsLatest() {
		// the one-page settings of the tab hosts: the stand-in has version code 2, this app is 1
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
				.setup().get();
		// The speed-up row is hidden on this page. The update click, answered by the server with a
		// newer version, must show a dialog whose message holds the release text, and the last
		// request must carry appkey flydkt1.
		assertEquals(View.GONE, settings.findViewById(R.id.speedup_rl).getVisibility());
		settings.findViewById(R.id.update).performClick();
		TestSupport.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("新增课程下载"));
		List<Map<String, String>> asked = server.received("getUpdateInfo.shtm");
		assertEquals("flydkt1", asked.get(asked.size() - 1).get("appkey"));

		// Raising the installed versionCode to 2 matches the server's version, so the second check
		// must end in the "当前已是最新版本" toast with no dialog. The reset clears the earlier dialog, so
		// getLatestAlertDialog can only see a new one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		ShadowAlertDialog.reset();
		SettingMainActivity main = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		main.findViewById(R.id.update).performClick();
		TestSupport.await("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutAndHelpPagesOpenWithTheirTextOrPage() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				clickIn(SettingMainActivity.class, R.id.aboutButton)).setup().get();
		assertEquals("关于我们", text(about, R.id.titlebarTextView));
		assertEquals(app.getString(R.string.site_name), text(about, R.id.about_text1));
		// The version name expected in the appcode view is "1.0". ProtocolActivity opened with a
		// title and the setting flag must then show about_suggest1.
		assertEquals("1.0", text(about, R.id.appcode));
		Intent aboutMode = new Intent(app, ProtocolActivity.class).putExtra("title", "关于").putExtra("setting", true);
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, aboutMode).setup().get();
		assertEquals(app.getString(R.string.about_suggest1), text(protocol, R.id.about_text2));

		SettingHelpActivity help = Robolectric.buildActivity(SettingHelpActivity.class,
				clickIn(SettingMainActivity.class, R.id.help_setting)).setup().get();
		help.findViewById(R.id.questionButton).performClick();
		QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class, shadowOf(help).getNextStartedActivity())
				.setup().get();
		assertEquals("常见问题", text(faq, R.id.titlebarTextView));
		// The FAQ page must load exactly the "flow" property from ConfigManager as its URL.
		String flow = ConfigManager.getInstance().getProperties().getProperty("flow");
		assertEquals(flow, shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());

		help.findViewById(R.id.online_check).performClick();
		NetWorkActivity check = Robolectric.buildActivity(NetWorkActivity.class, shadowOf(help).getNextStartedActivity())
				.setup().get();
		WebView page = (WebView) check.findViewById(R.id.network_web);
		// The network check page loads its URL later, so the test waits for it. The URL must go to
		// log.shtm with a query string, and the member field must start with the host followed by
		// "(".
		TestSupport.await("the check page", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://member.portal.example/mobile/api/log.shtm?"));
		assertTrue(check.member.startsWith("member.portal.example("));
	}

	/** Opens a screen the way the app does, clicks a view in it and returns the intent it starts. */
	private Intent clickIn(Class<? extends Activity> screen, int viewId) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is read once.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String popupText() {
		// The app's toasts use a custom view, so their text is read from its popup_text view
		// rather than through ShadowToast.getTextOfLatestToast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.popup_text)).getText().toString();
	}

	private void useMobileNetwork() {
		TestSupport.connect(ConnectivityManager.TYPE_MOBILE);
	}

	/** User 1001 logged in, with a course ware listened to before (the home screen offers "continue"). */
	private HomeActivity homeWithRecentCourse() {
		AppConfig.setUid("1001");
		AppConfig.setLogin(true);
		// The history row for user 1001 is inserted before HomeActivity is built, so the home
		// screen has a recent course when it starts.
		DatabaseHelper.getInstance().execSQL("insert into course_history (uid, cwareID, cwID, cwareName, courseID, subjectID,"
				+ " videoID, updatetime) values (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { "1001", "w101", "cw1", "民法", "c101", "s1", "v1", "2026-12-01 10:00:00" });
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static VideoListParser.VideoGroup freeVideo() {
		// A group holding one video whose free flag is "1", passed to checkAndPlay in the
		// Wi-Fi-only test.
		VideoListParser.VideoGroup group = new VideoListParser.VideoGroup();
		DownloadedVideo video = new DownloadedVideo();
		video.setFreeFlag("1");
		group.videos.add(video);
		return group;
	}
}
