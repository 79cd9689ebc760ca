package com.obdera.chinalawedu.phone.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.user.entity.News;
import com.obdera.chinalawedu.phone.user.entity.NewsItem;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	@Before
	public void standIn() {
		StandInServer.start();
	}

	/**
	 * Package-private and static so the other test classes in this package can log in the same
	 * way.
	 */
	static void login(String user, String password) {
		LoginActivity login = AccountTest.typeLogin(user, password);
		TestSupport.await("login", () -> AppConfig.isLogin());
		// Pops the screen started after login, which these tests never open.
		shadowOf(login).getNextStartedActivity();
		// the login does not fill PageExtra's user yet (the news screens read it): reported to the lead
		PageExtra.setUserId(AppConfig.getUid());
	}

	@Test
	public void subjectsComeFromTheServerAndEachTabListsItsExamInformation() {
		login("student", "123456");
		InformationActivity screen = Robolectric.buildActivity(InformationActivity.class).setup().get();
		FrameLayout pages = (FrameLayout) screen.findViewById(R.id.pageLayout);
		TestSupport.await("subject tabs", () -> pages.getChildCount() > 0);
		// The tab strip is page 0's first child's first child; a change in the layout's nesting
		// breaks these casts.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(1, tabs.getChildCount());
		assertEquals("民法精讲班", ((TextView) tabs.getChildAt(0)).getText().toString());

		ListView list = (ListView) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(1)).getChildAt(0);
		TestSupport.await("exam information", () -> list.getAdapter().getCount() == 2);
		// Clicks the second item, whose News must carry the tab's subject as its category.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		News news = (News) detail.getSerializableExtra("NEWS");
		assertEquals("民法精讲班", news.getCategory());

		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		assertEquals("民法科目考试大纲变化解读", ((TextView) page.findViewById(R.id.news_title)).getText().toString());
		// The detail screen loads the News URL into its WebView.
		assertEquals(news.getUrl(), shadowOf((android.webkit.WebView) page.findViewById(R.id.news_web)).getLastLoadedUrl());
	}

	@Test
	public void olderDetailScreenShowsTheFetchedPageWithSiteImagePaths() {
		// Only the id and title are set; the page fetches its content using the id.
		NewsItem item = new NewsItem();
		item.setId("i1");
		item.setTitle("报名通知");
		InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class,
				new Intent().putExtra("NEWS", item)).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.detail);
		TestSupport.await("page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertEquals(true, html.contains("2026年法律职业资格考试报名通知"));
		// The fetched HTML must hold the image path as an absolute URL on the current site, built
		// with the item id i1.
		assertEquals(true, html.contains("\"http://m.alpha.example/img/i1.jpg\""));
		// the domain read from the settings is a new string: compared by value
		String saved = com.obdera.frame.activity.BaseApplication.domain;
		com.obdera.frame.activity.BaseApplication.domain = new String("@beta.example");
		assertEquals("http://m.beta.example/", page.getBaseUrl());
		// Puts the original domain back for the other tests.
		com.obdera.frame.activity.BaseApplication.domain = saved;
	}
}
