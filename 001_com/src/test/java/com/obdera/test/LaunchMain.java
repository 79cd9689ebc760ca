package com.obdera.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.prefs.AppPreference;
import com.obdera.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a test: starts the app under Robolectric (see the README).
 *   mvn -q test -Dtest=LaunchMain [-Dlaunch.activity=CLASS] [-Dlaunch.extras=key=value,...] [-Dlaunch.follow=N]
 *       [-Dlaunch.later=true]   (a later launch: the guide was seen before)
 * Starts the stand-in server, opens the launcher (or the named activity) the way the app opens it, and for
 * it and each activity it goes on to start (up to launch.follow, default 3) prints the visible view tree
 * and writes a PNG to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

	/** before the Application is created, so that what it sends at start (statistics) reaches the stand-in */
	@BeforeClass
	public static void standIn() {
		StandInServer.start();
	}

	@Test
	public void launch() throws Exception {
		TestSupport.embedActivities();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("launch.later")) {
			AppPreference.getInstance().setFirstLaunch(false);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String cls = System.getProperty("launch.activity",
				app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
		intent = new Intent().setComponent(new ComponentName(app, cls));
		String extras = System.getProperty("launch.extras", "");
		for (String pair : extras.split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		int follow = Integer.getInteger("launch.follow", 3);
		for (int step = 0; intent != null && step <= follow; step++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			TestSupport.idleFor(3000);
			show(a);
			if (a instanceof TabActivity) {
				// Robolectric's TabHost keeps the tabs' intents but starts none: open the current tab's screen
				Intent tab = shadowOf(shadowOf(((TabActivity) a).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				show(Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
						.setup().get());
			}
			intent = shadowOf(a).getNextStartedActivity();
		}
	}

	private static void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("=== screen of " + a.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
		dump(root, 0);
		File f = new File("target/screenshots/" + a.getClass().getSimpleName() + ".png");
		f.getAbsoluteFile().getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== screenshot: " + f.getAbsolutePath());
	}

	private static void dump(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		System.out.println(sb);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), depth + 1);
			}
		}
	}
}
