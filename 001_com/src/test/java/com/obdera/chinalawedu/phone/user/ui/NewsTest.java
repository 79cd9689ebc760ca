/*
 * Drives the news screens end to end against StandInServer: a student with no subscriptions sees
 * the error panel, subscribes to one category through NewsSubscribeActivity, and the list then
 * loads, pages, reloads after managing and refreshes before an item opens its detail screen. Each
 * step waits with TestSupport.await, because pages arrive on other threads while the main looper
 * must keep running. Each row count adds one for the list's header row, so a first page of 20 news
 * items shows 21 rows.
 */
package com.obdera.chinalawedu.phone.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.entity.News;
import com.obdera.frame.widget.XListView;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void standIn() {
		StandInServer.start();
	}

	@Test
	public void subscribeThenListRefreshLoadMoreAndOpenAnItem() {
		// The login must exist before the list is built, because setup() runs the activity's
		// create, start and resume at once.
		InformationTest.login("student", "123456");
		NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ViewGroup err = (ViewGroup) news.findViewById(R.id.load_err);
		assertEquals(View.VISIBLE, err.getVisibility());
		// The error panel's second child is the subscribe button; clicking it must start
		// NewsSubscribeActivity for a result, read back through the shadow.
		assertEquals("去订阅", ((TextView) err.getChildAt(1)).getText().toString());
		err.getChildAt(1).performClick();
		ShadowActivity.IntentForResult open = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(NewsSubscribeActivity.class.getName(), open.intent.getComponent().getClassName());

		// The subscribe screen is built from the very intent the list sent, so it gets whatever
		// extras the list put in it.
		NewsSubscribeActivity subscribe = Robolectric.buildActivity(NewsSubscribeActivity.class, open.intent).setup().get();
		ListView categories = (ListView) subscribe.findViewById(R.id.subscribe_list);
		// StandInServer offers two categories; await polls until the adapter exists and holds
		// both.
		TestSupport.await("categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
		CheckBox first = (CheckBox) categories.getAdapter().getView(0, null, categories);
		assertEquals("法考动态", first.getText().toString());
		first.setChecked(true);
		// Leaving through the bar's left button sets result code 1, the code the list is given
		// below.
		subscribe.findViewById(R.id.bar_left).performClick();
		assertEquals(1, shadowOf(subscribe).getResultCode());

		// Robolectric does not pass results between activities by itself, so the list receives
		// result 1 by hand, as if the subscribe screen had closed.
		shadowOf(news).receiveResult(open.intent, 1, new Intent());
		XListView list = (XListView) news.findViewById(R.id.news_list);
		// 21 rows are the header plus a first page of 20, and row 1 is the newest item, 第23期.
		TestSupport.await("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 20);
		assertEquals(View.GONE, err.getVisibility());
		assertEquals("法考动态第23期", ((News) list.getAdapter().getItem(1)).getTitle());
		list.pullToLoad();
		// Loading more adds 3 items, so 20 + 3 = 23 items follow the header.
		TestSupport.await("second page", () -> list.getAdapter().getCount() == 1 + 23);
		news.findViewById(R.id.rightButton).performClick(); // 管理
		// The manage screen is answered with result 1 at once, and the list falls back to its
		// first page of 20.
		shadowOf(news).receiveResult(shadowOf(news).getNextStartedActivityForResult().intent, 1, new Intent());
		TestSupport.await("first page again", () -> list.getAdapter().getCount() == 1 + 20);
		assertEquals("法考动态第23期", ((News) list.getAdapter().getItem(1)).getTitle());
		list.pullToLoad();
		TestSupport.await("second page again", () -> list.getAdapter().getCount() == 1 + 23);
		// Pull to refresh also drops the second page, leaving 20 items again.
		list.pullToRefresh();
		TestSupport.await("refreshed", () -> list.getAdapter().getCount() == 1 + 20);

		shadowOf(list).performItemClick(1 + 2); // row 0 is the refresh header
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Position 3 is the third item; with titles counting down from 第23期 it is 第21期, handed
		// over in the serializable extra NEWS.
		assertEquals("法考动态第21期", ((News) detail.getSerializableExtra("NEWS")).getTitle());
	}
}
