/*
 * Drives PaperUI inside a bare Activity whose layout holds only the previous and next buttons,
 * with a main-looper Handler that records the what code of each message PaperUI posts. The paper()
 * helper overrides pageUp and pageDown so that button taps are recorded as strings rather than
 * scrolling the web view. The online test loads a paper from the StandInServer, then checks the
 * buttons and the JavaScript bridge. The download test writes an encrypted paper.xml and checks
 * that load() decrypts it with AppConstants.KEY. Both wait for code 46 to reach the handler before
 * reading paperLoaded and paperContent.
 */
package com.obdera.chinalawedu.phone.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConstants;
import com.obdera.chinalawedu.phone.player.entity.PaperSource;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lecture paper page (PaperUI) in a screen that has its previous and next buttons. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

	/**
	 * Filled by the handler below, on the main looper; the tests poll it for 46 instead of running
	 * a real player.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	/**
	 * The callback returns the result of List.add, which is true, so the Handler treats every
	 * message as handled.
	 */
	private final Handler player = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
	/** the paging the buttons asked of the paper's web view (Robolectric's web view does not scroll) */
	private final List<String> paged = new ArrayList<String>();

	/**
	 * A fresh plain Activity per call; the buttons get the exact ids the online test later clicks
	 * through paper.activity, and the clicks are expected to reach pageUp and pageDown.
	 */
	private PaperUI paper(PaperSource source) {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(screen);
		for (int id : new int[] { R.id.button_prev, R.id.button_next }) {
			Button button = new Button(screen);
			button.setId(id);
			layout.addView(button);
		}
		screen.setContentView(layout);
		return new PaperUI(screen, (ModelApplication) RuntimeEnvironment.getApplication(), source, player, "v1", "第一讲") {
			// Both overrides record their argument and return false; the online test expects "[up
			// false, down false]", so a tap on each button passes false.
			@Override
			public boolean pageUp(boolean top) {
				paged.add("up " + top);
				return false;
			}

			@Override
			public boolean pageDown(boolean bottom) {
				paged.add("down " + bottom);
				return false;
			}
		};
	}

	@Test
	public void onlinePaperLoadsAndTheButtonsAndBridgeWork() throws Exception {
		StandInServer.start();
		// An online source: 0 and no path, against 1 and a directory in the download test.
		PaperUI paper = paper(new PaperSource("w1001", 0, null));
		paper.load();
		TestSupport.await("the paper", () -> messages.contains(46));
		assertTrue(paper.paperLoaded && paper.paperContent.contains("id=\"d2\""));

		paper.activity.findViewById(R.id.button_prev).performClick();
		paper.activity.findViewById(R.id.button_next).performClick();
		assertEquals("[up false, down false]", paged.toString());

		// The bridge registered under the name js is read back through the web view's shadow. On
		// Android 4.2 and later, page script can reach only methods that carry
		// @JavascriptInterface, so each of the three is checked.
		Object js = shadowOf(paper).getJavascriptInterface("js");
		for (String name : new String[] { "clickOnAndroid", "syncPlayer", "unescape" }) {
			for (java.lang.reflect.Method m : js.getClass().getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
				}
			}
		}
		List<String> synced = new ArrayList<String>();
		// The listener gets the string given to syncPlayer unchanged, so calling it with "95"
		// yields "[95]".
		paper.setOnSyncPlayerListener(synced::add);
		((JavaScriptInterface) js).syncPlayer("95");
		assertEquals("[95]", synced.toString());
		// Escape followed by unescape must restore Chinese text and markup characters exactly.
		assertEquals("讲义 <b>", ((JavaScriptInterface) js).unescape(com.obdera.lib.codec.EscapeUtil.escape("讲义 <b>")));
		// A broken %u sequence returns the fixed message rather than throwing.
		assertEquals("讲义暂未开通", ((JavaScriptInterface) js).unescape("%u12"));
	}

	@Test
	public void downloadedPaperIsDecryptedWithTheAppKey() throws Exception {
		// The folder name is paper_, then the course ware id, then the video id, matching the
		// source w1001 and the "v1" passed to PaperUI.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paper_w1001_v1");
		dir.mkdirs();
		// The encrypted text is stored as UTF-8 bytes, the form load() is expected to read back
		// and decrypt.
		Files.write(new File(dir, "paper.xml").toPath(),
				CryptoUtil.encrypt(AppConstants.KEY, "<div id=\"d1\">民法</div>").getBytes("UTF-8"));
		PaperUI paper = paper(new PaperSource("w1001", 1, dir.getPath()));
		paper.load();
		// A short idle rather than an await: reading the local file is expected to post its
		// message within it.
		TestSupport.idleFor(10);
		assertTrue(messages.contains(46));
		assertTrue(paper.paperLoaded);
		assertEquals("<div id=\"d1\">民法</div>", paper.paperContent);
	}
}
