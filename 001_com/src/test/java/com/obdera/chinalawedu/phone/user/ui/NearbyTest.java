package com.obdera.chinalawedu.phone.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.report.BaoGaoActivity;
import com.obdera.chinalawedu.phone.user.entity.NearbyUser;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Before
	public void standIn() {
		StandInServer.start();
		// the device: GPS on, a fix in Beijing (latitude, longitude)
		System.setProperty("standin.location", "39.98,116.31");
	}

	@After
	public void noFix() {
		// Clearing the fix keeps other tests from running with a location.
		System.clearProperty("standin.location");
	}

	@Test
	public void optInUploadsTheLocationListsClassmatesAndAClassmateCanBePraised() {
		InformationTest.login("student", "123456");
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Turns on the GPS provider in the shadow LocationManager so the screen has a provider to
		// use.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Counts earlier uploads so the check below expects exactly one new one, whatever other
		// tests sent.
		int uploads = StandInServer.start().received("uploadLocation.shtm").size();

		NearbyUserActivity nearby = Robolectric.buildActivity(NearbyUserActivity.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list view exists only after loading; its count of 4 is the three classmates in range
		// plus one header or footer view of the wrapping adapter.
		TestSupport.await("classmates", () -> nearby.findViewById(R.id.nearby_list) != null
				&& ((ListView) nearby.findViewById(R.id.nearby_list)).getAdapter().getCount() == 4);
		ListView list = (ListView) nearby.findViewById(R.id.nearby_list);
		List<Map<String, String>> sent = StandInServer.start().received("uploadLocation.shtm");
		assertEquals(uploads + 1, sent.size());
		// The longitude sent is the second value of the location property.
		assertEquals("116.31", sent.get(sent.size() - 1).get("lng"));
		// Unwrapping skips the header and footer views, so positions index classmates directly.
		ListAdapter users = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// within 200 km of Beijing: the two Beijing classmates and the one in Tianjin, not Shanghai
		assertEquals("王同学", ((NearbyUser) users.getItem(0)).getName());
		TextView news = (TextView) nearby.findViewById(R.id.nearby_new_msg);
		TestSupport.await("new interactions", () -> news.getVisibility() == View.VISIBLE);
		news.performClick();
		NearMsgActivity msgs = Robolectric.buildActivity(NearMsgActivity.class, shadowOf(nearby).getNextStartedActivity()).setup().get();
		ListView msgList = (ListView) msgs.findViewById(R.id.id_swipelistview);
		assertEquals(1, msgList.getAdapter().getCount());
		View row = msgList.getAdapter().getView(0, null, msgList);
		assertEquals("李同学 为你加油", ((TextView) row.findViewById(R.id.near_msg_text)).getText().toString());
		row.findViewById(R.id.near_msg_zan).performClick();
		TestSupport.await("praised back", () -> "已回赞".equals(ShadowToast.getTextOfLatestToast()));

		// a classmate's courses lead to the study report
		users.getView(2, null, list).findViewById(R.id.nearby_user_live).performClick();
		TestSupport.await("course dialog", () -> ShadowDialog.getLatestDialog() instanceof com.obdera.chinalawedu.phone.user.view.NearbyDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.nearby_course_report).performClick();
		Intent report = shadowOf(nearby).getNextStartedActivity();
		assertEquals(BaoGaoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(((NearbyUser) users.getItem(2)).getUid(), report.getStringExtra("uid"));

		users.getView(2, null, list).performClick();
		Intent open = shadowOf(nearby).getNextStartedActivity();
		assertEquals(NearUserInfoActivity.class.getName(), open.getComponent().getClassName());
		NearUserInfoActivity info = Robolectric.buildActivity(NearUserInfoActivity.class, open).setup().get();
		TextView city = (TextView) info.findViewById(R.id.tvCity);
		TestSupport.await("profile", () -> city.getText().length() > 0);
		assertEquals("北京", city.getText().toString());
		info.findViewById(R.id.btnZan).performClick();
		TestSupport.await("praised", () -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		// After the praise, a second rating the same day is refused with a toast, and the progress
		// bar ends hidden.
		info.findViewById(R.id.btnCai).performClick();
		TestSupport.await("once a day", () -> "今天已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(info.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void distanceOrderIsAConsistentComparison() {
		// DistanceComparator is an inner class, so it needs an activity instance as its outer
		// object; the activity is never set up.
		java.util.Comparator<Object> order = new NearbyUserActivity().new DistanceComparator();
		NearbyUser near = new NearbyUser("2001", "a", "", 1.5);
		NearbyUser far = new NearbyUser("2002", "b", "", 9.0);
		NearbyUser named = new NearbyUser("x7", "c", "", 1.5);
		// Same uid and same distance compare as equal.
		assertEquals(0, order.compare(near, new NearbyUser("2001", "a", "", 1.5)));
		// A larger distance compares as smaller, so 9.0 is ordered before 1.5, and swapping the
		// arguments flips the sign.
		assertTrue(order.compare(far, near) < 0 && order.compare(near, far) > 0);
		// With equal distances but different uids, one of them not numeric, the two orders must
		// give opposite signs.
		assertEquals(-Integer.signum(order.compare(near, named)), Integer.signum(order.compare(named, near)));
	}
}
