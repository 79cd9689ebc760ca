/*
 * Opens FQPayWebActivity for uid 1001 with an order total of "100", then parses the URL its
 * WebView loaded to check the path and the uid and totalMoney parameters. It calls the page's
 * JavaScriptInterface directly, as the page's script would. A status other than "ok" leaves the
 * activity open, while "ok" empties ModelApplication.nameList and finishes it.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FQPayWebTest {

	@Test
	public void theInstallmentPageOpensForTheUserAndFinishingClearsTheCart() {
		StandInServer.start();
		AppConfig.setUid("1001");
		// Puts one course in the shared cart so that clearing it on "ok" can be observed.
		ModelApplication.nameList.add("c101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FQPayWebActivity.class)
				.putExtra("orderMoneyStr", "100");
		FQPayWebActivity page = Robolectric.buildActivity(FQPayWebActivity.class, intent).setup().get();

		// The WebView is taken as the first child of the content frame, and the cast only holds
		// because it sits there.
		WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Uri url = Uri.parse(shadowOf(view).getLastLoadedUrl());
		assertEquals("/course/mobile/shop/orderFq.shtm", url.getPath());
		assertEquals("1001", url.getQueryParameter("uid"));
		assertEquals("100", url.getQueryParameter("totalMoney"));

		// Any status but "ok" must change nothing, so the page stays open.
		page.new JavaScriptInterface().fqPayFinished("not yet");
		assertFalse(page.isFinishing());
		page.new JavaScriptInterface().fqPayFinished("ok");
		assertTrue(ModelApplication.nameList.isEmpty());
		assertTrue(page.isFinishing());
	}
}
