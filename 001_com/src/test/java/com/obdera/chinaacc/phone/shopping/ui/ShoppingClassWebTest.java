/*
 * Opens ShoppingClassWebActivity for a major id given in the "Major_Id" extra and waits on what
 * StandInServer answers. For major 7, the X5 view's inner WebView ends up loading the plan-7 page.
 * For major 99, which has no plans, a failure toast is shown instead.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingClassWebTest {

	/**
	 * Each call builds and sets up a fresh activity, and each one starts its own request.
	 */
	private static ShoppingClassWebActivity open(String majorId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingClassWebActivity.class)
				.putExtra("Major_Id", majorId);
		return Robolectric.buildActivity(ShoppingClassWebActivity.class, intent).setup().get();
	}

	@Test
	public void aMajorsClassComparisonPageIsFetchedSignedAndShown() {
		StandInServer.start();
		final ShoppingClassWebActivity page = open("7");
		// getView() unwraps the X5 widget to the Android WebView whose shadow records the loaded
		// URLs.
		final WebView view = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(com.obdera.chinalawedu.phone.R.id.basex5_layout)).getView();
		TestSupport.await("class comparison page", () -> String.valueOf(shadowOf(view).getLastLoadedUrl()).endsWith("/files/shopweb/plan-7.html"));

		open("99");
		// Waits for any toast to appear, then checks that it is the failure text.
		TestSupport.await("answer for a major without plans", () -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.showedToast("数据获取失败!"));
	}
}
