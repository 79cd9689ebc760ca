/*
 * Walks the course shop against StandInServer. Picking a major, an area or a subject in
 * ShoppingMajorActivity starts ShoppingActivity, whose expandable list groups courses under
 * subjects. Each pick goes into the static ModelApplication.nameList, which the buy button reads
 * before it asks for a login or opens OrderWebActivity. Setup empties that cart and resets
 * ClickUtil's last tap so that no test inherits static state from another. Rows are built straight
 * from the list's adapter, so they are checked without scrolling or expanding.
 */
package com.obdera.chinaacc.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.course.model.CourseSubject;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinaacc.phone.shopping.model.CourseTag;
import com.obdera.chinaacc.phone.shopping.model.MajorAreaIndexItem;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.AccountTest;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.frame.util.ClickUtil;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebShopTest {

	/**
	 * The application context used to build the intents that open the shop screens.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void standIn() throws Exception {
		StandInServer.start();
		// nameList is static, so picks left by an earlier test would otherwise show up in the
		// counter and the order.
		ModelApplication.nameList.clear();
		// the buy button's double-tap guard keeps the last tap in a static field: none yet in this test
		java.lang.reflect.Field lastTap = ClickUtil.class.getDeclaredField("lastClickTime");
		// The field is private, hence setAccessible; setLong with a null target works because the
		// field is static.
		lastTap.setAccessible(true);
		lastTap.setLong(null, 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The subjects (groups) and courses (children) of a major, once loaded. */
	private static ExpandableListAdapter awaitCourses(ShoppingActivity shop) {
		ExpandableListView list = (ExpandableListView) shop.findViewById(R.id.shoppingEListView);
		// Waits for the adapter to exist and to hold two groups, the subject count these tests
		// expect for major 7.
		TestSupport.await("subjects and courses", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 2);
		return list.getExpandableListAdapter();
	}

	private static View course(ShoppingActivity shop, int subject, int course) {
		ExpandableListView list = (ExpandableListView) shop.findViewById(R.id.shoppingEListView);
		// The row comes from the adapter with a null convertView rather than from the screen, so
		// its group need not be expanded or scrolled into view.
		return list.getExpandableListAdapter().getChildView(subject, course, true, null, list);
	}

	private static ShoppingActivity majorCourses(Context app) {
		// Uses the same extras the major list sends: MajorId as the int 7, plus the major's name.
		return Robolectric.buildActivity(ShoppingActivity.class, new Intent(app, ShoppingActivity.class)
				.putExtra("MajorId", 7).putExtra("MajorName", "法律职业资格")).setup().get();
	}

	/** Job 1: the majors, a major's subjects and courses; the area major lists its areas in pinyin order, an area opens its courses. */
	@Test
	public void shopByMajorThenByArea() {
		ShoppingMajorActivity shop = Robolectric.buildActivity(ShoppingMajorActivity.class).setup().get();
		ListView majors = (ListView) shop.findViewById(android.R.id.list);
		// row 0 is the list's pull-refresh header
		TestSupport.await("majors", () -> majors.getAdapter() != null && majors.getAdapter().getCount() == 1 + 3);
		// With the header at row 0, position 1 holds the first major.
		assertEquals("法律职业资格", ((CourseTag) majors.getItemAtPosition(1)).getLabel());
		// performItemClick runs the list's click listener, which only records the started intent;
		// the test takes that intent and builds ShoppingActivity from it.
		shadowOf(majors).performItemClick(1);
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(7, open.getIntExtra("MajorId", -1));

		ShoppingActivity courses = Robolectric.buildActivity(ShoppingActivity.class, open).setup().get();
		ExpandableListAdapter subjects = awaitCourses(courses);
		// Group 0 is the first subject, whose title row shows the class name.
		assertEquals("民法精讲班", text(subjects.getGroupView(0, true, null, null), R.id.title));
		View course = course(courses, 1, 0);
		assertEquals("刑法试听课", text(course, R.id.class_name));
		// The trial course is priced at zero and shows as "0.0".
		assertEquals("0.0", text(course, R.id.price));

		assertEquals("各地法考", ((CourseTag) majors.getItemAtPosition(3)).getLabel());
		shadowOf(majors).performItemClick(3);
		// Tapping the area major swaps in a fragment, and committing it now makes areaList
		// findable.
		shop.getSupportFragmentManager().executePendingTransactions();
		ListView areas = (ListView) shop.findViewById(R.id.areaList);
		// The header plus three areas, listed in the pinyin order checked below.
		TestSupport.await("areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 1 + 3);
		// 安徽 (an), 北京 (bei), 重庆 (chong: 重 read as chong, not zhong)
		assertEquals("A", ((MajorAreaIndexItem) areas.getItemAtPosition(1)).initial);
		assertEquals("北京", ((MajorAreaIndexItem) areas.getItemAtPosition(2)).courseEduName);
		assertEquals("C", ((MajorAreaIndexItem) areas.getItemAtPosition(3)).initial);
		// Counting the area reports before the tap lets the await and get(reports) below point at
		// the report this tap sends, even if earlier tests sent some.
		int reports = StandInServer.start().received("putMajorArea.shtm").size();
		shadowOf(areas).performItemClick(3);
		Intent area = shadowOf(shop).getNextStartedActivity();
		assertEquals(7, area.getIntExtra("MajorId", -1));
		// The chosen area is appended in square brackets to the major's name.
		assertEquals("各地法考[重庆]", area.getStringExtra("MajorName"));
		TestSupport.await("the area report", () -> StandInServer.start().received("putMajorArea.shtm").size() > reports);
		// Index reports is the first report received after the tap, and it names the area that was
		// tapped.
		assertEquals("重庆", StandInServer.start().received("putMajorArea.shtm").get(reports).get("areaName"));
	}

	/** Job 1, subject mode: the subjects by their letters; a subject opens its courses. */
	@Test
	public void subjectModeListsSubjectsByLetter() {
		// Written before the activity is built, since it is read on setup; the finally block
		// resets it so later tests start in major mode.
		AppPreference.getInstance().writeBoolean("subjectMode", true);
		try {
			ShoppingMajorActivity shop = Robolectric.buildActivity(ShoppingMajorActivity.class).setup().get();
			ListView subjects = (ListView) shop.findViewById(R.id.xlv_zk_shopping);
			// The header plus two subjects.
			TestSupport.await("subjects", () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 1 + 2);
			assertEquals("民法", ((CourseSubject) subjects.getItemAtPosition(1)).getName());
			// Position 2 is the second subject, whose id s12 travels in the "courseSubjectID"
			// extra.
			shadowOf(subjects).performItemClick(2);
			Intent open = shadowOf(shop).getNextStartedActivity();
			assertEquals("s12", open.getStringExtra("courseSubjectID"));
			ShoppingActivity courses = Robolectric.buildActivity(ShoppingActivity.class, open).setup().get();
			ExpandableListView list = (ExpandableListView) courses.findViewById(R.id.shoppingEListView);
			// A subject's courses come back as a single group.
			TestSupport.await("the subject's courses", () -> list.getExpandableListAdapter() != null
					&& list.getExpandableListAdapter().getGroupCount() == 1);
			assertEquals("刑法试听课", text(course(courses, 0, 0), R.id.class_name));
		} finally {
			AppPreference.getInstance().writeBoolean("subjectMode", false);
		}
	}

	/** Job 2: a picked course; logged out the login is asked; logged in the order page of the pick opens, and paying answers unpaid. */
	@Test
	public void pickLoginOrderAndPayUnpaid() throws InterruptedException {
		ShoppingActivity shop = majorCourses(app);
		awaitCourses(shop);
		// bug_it is the row's pick button, and one tap puts the course in the cart, so the counter
		// shows 1.
		course(shop, 0, 0).findViewById(R.id.bug_it).performClick();
		assertEquals("已选课程(1)", text(shop.getWindow().getDecorView(), R.id.numTextView));

		// Nobody is logged in yet, so the buy button starts LoginActivity instead of an order.
		shop.findViewById(R.id.shoppingButton).performClick();
		Intent login = shadowOf(shop).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// typeLogin builds its own LoginActivity; the shop only sees the result through AppConfig
		// on the next tap.
		AccountTest.typeLogin("lawyer2027", "pass2027");
		TestSupport.await("login", () -> AppConfig.isLogin());

		// Moves the clock on before the second tap on the buy button, whose ClickUtil guard
		// recorded the time of the first tap.
		TestSupport.idleFor(2100);
		shop.findViewById(R.id.shoppingButton).performClick();
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals(OrderWebActivity.class.getName(), open.getComponent().getClassName());
		// The pick travels in the selectCourse extra, here the single course c101.
		assertEquals("c101", open.getStringExtra("selectCourse"));
		OrderWebActivity order = Robolectric.buildActivity(OrderWebActivity.class, open).setup().get();
		Uri page = Uri.parse(shadowOf(order.shopWebView).getLastLoadedUrl());
		assertEquals("/course/mobile/shop/getOrderDetail.shtm", page.getPath());
		// uid 1002 is the account that lawyer2027 logged into above.
		assertEquals("1002", page.getQueryParameter("uid"));
		assertEquals("c101", page.getQueryParameter("selectCourse"));

		// The bridge is fetched by the name the activity registered it under, then called as the
		// page's script would call it.
		OrderWebActivity.JavaScriptInterface bridge = (OrderWebActivity.JavaScriptInterface) shadowOf(order.shopWebView)
				.getJavascriptInterface("JavaScriptInterface");
		// An Alipay call for 120.00 ends unpaid: the buy_pay_error toast shows, the cart keeps
		// c101 and the order page stays open.
		bridge.startAliPay("120.00");
		TestSupport.await("the answer", () -> app.getString(R.string.buy_pay_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("c101", ModelApplication.nameList.get(0));
		assertFalse(order.isFinishing());

		// the page calls the bridge on the web view's own thread: the balance payment's dialog shows all the same
		int dialogs = ShadowDialog.getShownDialogs().size();
		java.util.concurrent.atomic.AtomicReference<Throwable> thrown = new java.util.concurrent.atomic.AtomicReference<>();
		// Runs startAccountPay on a thread other than the main looper, as the page would, and the
		// handler captures anything it throws.
		Thread bridgeThread = new Thread(bridge::startAccountPay);
		bridgeThread.setUncaughtExceptionHandler((t, e) -> thrown.set(e));
		bridgeThread.start();
		// The join comes before the assertion so that thrown holds the thread's final outcome.
		bridgeThread.join();
		assertNull(thrown.get());
		// Awaited rather than asserted, since the dialog may only show once the main looper runs.
		TestSupport.await("the dialog", () -> ShadowDialog.getShownDialogs().size() == dialogs + 1);
	}

	/** A bought course cannot be picked; a picked one is dropped by a second tap; buying nothing opens no order. */
	@Test
	public void boughtCoursesStayOutAndAnEmptyPickBuysNothing() {
		// Logs user 1001 in by writing AppConfig directly; for this user the course at 0,0 comes
		// back already bought.
		AppConfig.setUid("1001");
		AppConfig.setLogin(true);
		ShoppingActivity shop = majorCourses(app);
		awaitCourses(shop);
		TextView bought = (TextView) course(shop, 0, 0).findViewById(R.id.bug_it);
		assertEquals("已购买", bought.getText().toString());
		// A bought row shows the bought label and cannot be tapped, so it can never enter the
		// cart.
		assertFalse(bought.isClickable());

		// Tapping the same row twice adds the course and then drops it, so the cart size goes to 1
		// and back to 0.
		course(shop, 1, 0).findViewById(R.id.bug_it).performClick();
		assertEquals(1, ModelApplication.nameList.size());
		course(shop, 1, 0).findViewById(R.id.bug_it).performClick();
		assertEquals("已选课程(0)", text(shop.getWindow().getDecorView(), R.id.numTextView));

		shop.findViewById(R.id.shoppingButton).performClick();
		// With an empty cart no activity starts, and a toast asks the user to pick a course first.
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertEquals("请先选择课程", ShadowToast.getTextOfLatestToast());
	}
}
