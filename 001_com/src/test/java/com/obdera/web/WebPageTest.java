/*
 * Checks how X5WebActivity routes links: PageActivity is a minimal subclass that loads one page,
 * and click hands a URL to the WebViewClient the activity installed, as a tapped link would. Forum
 * links open WebActivity titled 帖子详情, tel: links become ACTION_VIEW intents, the register link
 * opens RegisterActivity, and a payment link starts nothing and leaves the page in place.
 */
package com.obdera.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdera.chinalawedu.phone.app.ui.RegisterActivity;
import com.obdera.chinalawedu.phone.find.WebActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/** The smallest concrete web screen: a page with a title. */
	public static class PageActivity extends X5WebActivity {
		/**
		 * The hooks are empty: these tests need only the page address and the title.
		 */
		@Override
		protected void onSetView() {
		}

		@Override
		protected String webUrl() {
			return "http://127.0.0.1:8701/files/page.html";
		}

		@Override
		protected String setTitle() {
			return "page";
		}

		@Override
		protected void imageLongClick() {
		}
	}

	private static boolean click(PageActivity page, String url) {
		// Under Robolectric the X5 view wraps a platform WebView, whose shadow holds the client
		// the activity set.
		android.webkit.WebView view = (android.webkit.WebView) page.webView.getView();
		// True means the client took over the link instead of letting the view load it.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void forumTelRegisterAndPayLinksAreRoutedAsTheCodeSays() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();

		assertTrue(click(page, "http://m.edusite.example/bbs/forum-4-3/post-5366.html"));
		Intent forum = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("帖子详情", forum.getStringExtra("Title"));

		// Only the dial intent is checked for tel:, not the return value.
		click(page, "tel:4008100000");
		Intent tel = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tel.getAction());
		assertEquals("tel:4008100000", tel.getDataString());

		// the register link (its literal once ended in a space and never matched)
		click(page, "http://m.edusite.example/m_member/member/register.shtm");
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// a payment link goes to the billing service, which answers unpaid: the page stays
		click(page, "https://mclient.alipay.com/h5Continue.htm?out_trade_no=1&return_url=http%3A%2F%2F127.0.0.1%2Fok");
		// 300 ms of main-looper time lets the billing reply be handled before checking that
		// nothing was started.
		com.obdera.test.TestSupport.idleFor(300);
		assertNull(shadowOf(page).getNextStartedActivity());
		android.webkit.WebView view = (android.webkit.WebView) page.webView.getView();
		// The last loaded URL is still the one webUrl returned, so the payment link did not
		// replace the page.
		assertEquals("http://127.0.0.1:8701/files/page.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aForumLinkWithoutAPostOpensTheForumPage() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();

		// A forum address with no post path still opens WebActivity with the post title.
		assertTrue(click(page, "http://m.edusite.example/bbs/forum"));
		Intent forum = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("帖子详情", forum.getStringExtra("Title"));
	}
}
