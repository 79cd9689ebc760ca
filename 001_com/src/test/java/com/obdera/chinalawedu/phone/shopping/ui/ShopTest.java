package com.obdera.chinalawedu.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.HomeActivity;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.shopping.cart.CartItem;
import com.obdera.chinalawedu.phone.shopping.cart.LocalCartManager;
import com.obdera.chinalawedu.phone.shopping.cart.UserCartManager;
import com.obdera.chinalawedu.phone.shopping.parser.UserCourseParser;
import com.obdera.chinalawedu.phone.shopping.task.UserCourseTask;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.lib.crypto.MD5;
import com.obdera.pay.billing.AliPayService;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void standIn() {
		StandInServer.start();
	}

	/** Job 1: from the home menu to the catalogue, a search in it, a topic's courses and the tutoring's introduction. */
	@Test
	public void catalogueSearchAndIntroduction() {
		ChooseTutoringActivty catalogue = catalogue();
		assertEquals(2, catalogue.adapter.getGroupCount());
		catalogue.searchBar.getEditText().setText("刑法");
		catalogue.searchBar.findViewById(R.id.btn_search).performClick();
		assertEquals(1, catalogue.adapter.getGroupCount());
		assertEquals(1, catalogue.adapter.getChildrenCount(0));
		// A null convertView makes the adapter build a fresh row; its click listener must start
		// the topic's course list.
		View topic = catalogue.adapter.getChildView(0, 0, true, null, catalogue.tutorListView);
		assertEquals("刑法专题", ((TextView) topic).getText().toString());
		topic.performClick();
		Intent courses = shadowOf(catalogue).getNextStartedActivity();

		// the introduction button is shown for the site that has introductions
		ConfigManager.getInstance().getProperties().setProperty("domain", "@academy.example");
		try {
			ElectiveCenterActivity center = Robolectric.buildActivity(ElectiveCenterActivity.class, courses).setup().get();
			// The course list loads in the background, so the adapter is null until it arrives.
			TestSupport.await("topic courses", () -> center.adapter != null);
			assertEquals("刑法专题", text(center, R.id.titlebarTextView));
			assertEquals(2, center.adapter.getCount());
			assertEquals(View.VISIBLE, center.findViewById(R.id.btn_shop_about).getVisibility());
			center.findViewById(R.id.btn_shop_about).performClick();
			Intent intro = shadowOf(center).getNextStartedActivity();
			assertEquals("t1", intro.getStringExtra("tutorId"));
			ShoppingIntroduceActivity page = Robolectric.buildActivity(ShoppingIntroduceActivity.class, intro).setup().get();
			TestSupport.await("introduction tabs", () -> page.tabViews != null);
			assertEquals(2, page.webViews.length);
		} finally {
			// Clearing the domain in finally keeps the introduction site from leaking into later
			// tests.
			ConfigManager.getInstance().getProperties().remove("domain");
		}
	}

	/** Job 2: a topic's two courses into the cart, the badge, the list and its total, one deleted. */
	@Test
	public void cartBadgeSelectedListTotalAndDelete() {
		// Logged in as 1002, the cart is kept by UserCartManager for that uid rather than the
		// local cart.
		login("1002");
		ChooseTutoringActivty catalogue = catalogue();
		catalogue.adapter.getChildView(0, 0, false, null, catalogue.tutorListView).performClick();
		ElectiveCenterActivity center = Robolectric.buildActivity(ElectiveCenterActivity.class,
				shadowOf(catalogue).getNextStartedActivity()).setup().get();
		TestSupport.await("topic courses", () -> center.adapter != null);
		// Clicks the add button on every course row of the topic, two here, so the badge reads 2.
		for (int i = 0; i < center.adapter.getCount(); i++) {
			center.adapter.getView(i, null, center.listView).findViewById(R.id.shop_course_add).performClick();
		}
		assertEquals("2", text(center, R.id.numTextView));

		center.findViewById(R.id.rightButton).performClick();
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		TestSupport.await("selected list", () -> cart.adapter != null);
		assertEquals(2, cart.listView.getAdapter().getCount());
		assertEquals("2", text(cart, R.id.count));
		// The two courses total 200.0; after row 0 is deleted 80.0 remains, so the deleted course
		// cost 120.0.
		assertEquals("200.0", text(cart, R.id.price));
		// The long click opens a dialog; its delete button removes row 0 from the list and from
		// the stored cart.
		cart.listView.getOnItemLongClickListener().onItemLongClick(cart.listView, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		assertEquals("1", text(cart, R.id.count));
		assertEquals("80.0", text(cart, R.id.price));
		assertEquals(1, new UserCartManager(app, "1002").getItems().size());
	}

	/** Job 3: the order's amounts come from the shop; unpaid it stays open; paid, the course is the user's. */
	@Test
	public void orderAmountsUnpaidThenPaid() throws Exception {
		login("1002");
		// The cart price 150 is only local; the order screen shows the amounts the shop returns.
		new UserCartManager(app, "1002").addItem(item("c105", "法硕综合班", 150));
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		TestSupport.await("selected list", () -> cart.adapter != null);
		// The pay button passes the selected course ids as "selectCourse", here the single id
		// c105.
		cart.findViewById(R.id.bar_right).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals("c105", next.getStringExtra("selectCourse"));
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
		TestSupport.await("order", () -> order.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("150.00", text(order, R.id.order_money));
		assertEquals("30.00", text(order, R.id.account_balance));
		assertEquals("10.00", text(order, R.id.card_balance));
		// The amount still due is 150.00 less the 30.00 account balance and the 10.00 card
		// balance, giving 110.00.
		assertEquals("110.00", text(order, R.id.need_money));

		// With AliPayService unpaid, the error toast shows, the order stays open and the course is
		// not recorded as owned.
		order.findViewById(R.id.btn_ali_pay).performClick();
		TestSupport.await("unpaid", () -> app.getString(R.string.buy_pay_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, order.findViewById(R.id.content).getVisibility());
		assertFalse(owns("1002", "c105"));

		// The paid flag is global, so finally resets it for the other tests.
		AliPayService.setPaid(true);
		try {
			// The shop learns of the payment before the click, so the reloaded order comes back
			// with a 0.00 amount and the course owned.
			notifyPaid("1002", "c105");
			order.findViewById(R.id.btn_ali_pay).performClick();
			TestSupport.await("paying", () -> order.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
			// Lets 1800 ms of scheduled work run before waiting for the reloaded order.
			TestSupport.idleFor(1800);
			TestSupport.await("order reloaded", () -> "0.00".equals(text(order, R.id.order_money))
					&& order.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		} finally {
			AliPayService.setPaid(false);
		}
		assertTrue(owns("1002", "c105"));
	}

	/** Job 4: logged out, paying from the cart asks for the login, and the shop gives no order to nobody. */
	@Test
	public void orderingAsksForLogin() {
		// Logged out, the course goes into LocalCartManager.
		new LocalCartManager(app).addItem(item("c103", "民法真题班", 80));
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		TestSupport.await("selected list", () -> cart.adapter != null);
		cart.findViewById(R.id.bar_right).performClick();
		// With no login, paying from the cart starts LoginActivity instead of the order screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

		// The order screen opened directly for c103 gets no order from the shop, so it shows the
		// load error and keeps its content hidden.
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				new Intent(app, OrderActivity.class).putExtra("selectCourse", "c103")).setup().get();
		TestSupport.await("refused", () -> order.findViewById(R.id.loading_err).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, order.findViewById(R.id.content).getVisibility());
	}

	/** The cart at login: the courses chosen while logged out join the user's, bought ones leave with a notice. */
	@Test
	public void cartAtLoginMergesAndDropsBoughtCourses() {
		// c103 is chosen while logged out; c101 is added to user 1001's cart after login.
		new LocalCartManager(app).addItem(item("c103", "民法真题班", 80));
		login("1001");
		new UserCartManager(app, "1001").addItem(item("c101", "民法精讲班", 120));
		// Fetches 1001's bought courses with the same sid login() set; the wait confirms c101 is
		// stored as owned.
		new UserCourseTask(new UserCourseParser("sid1001", "1", "1")).start();
		TestSupport.await("user courses", () -> owns("1001", "c101"));
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		TestSupport.await("selected list", () -> cart.adapter != null);
		// Opening the cart merges in c103 and drops the bought c101 with the combine notice,
		// leaving one item and an empty local cart.
		assertEquals(app.getString(R.string.buy_auto_combine), ShadowToast.getTextOfLatestToast());
		assertEquals("民法真题班", ((CartItem) cart.adapter.getItem(0)).getCourseName());
		assertEquals("1", text(cart, R.id.count));
		assertTrue(new LocalCartManager(app).getItems().isEmpty());
	}

	/** The catalogue as the home menu's 选课中心 opens it, loaded. */
	private static ChooseTutoringActivty catalogue() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.mainListView)).performItemClick(null, 3, 3);
		ChooseTutoringActivty catalogue = Robolectric.buildActivity(ChooseTutoringActivty.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Waits until the catalogue has at least one group, so callers can index group 0.
		TestSupport.await("catalogue", () -> catalogue.adapter != null && catalogue.adapter.getGroupCount() > 0);
		return catalogue;
	}

	private static void login(String uid) {
		AppConfig.setUid(uid);
		AppConfig.setSid("sid" + uid);
		AppConfig.setLogin(true);
	}

	private static CartItem item(String id, String name, double price) {
		CartItem item = new CartItem();
		item.setCourseId(id);
		item.setCourseName(name);
		item.setPrice(price);
		return item;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Selecting the constant 1 only tests for a row; moveToFirst is true exactly when uid and
	 * course match, and the cursor is closed either way.
	 */
	private static boolean owns(String uid, String courseId) {
		Cursor c = DatabaseHelper.getInstance().rawQuery("SELECT 1 FROM user_course WHERE uid = ? AND courseID = ?",
				new String[] { uid, courseId });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The billing provider tells the shop that the user paid (test code only). */
	private static void notifyPaid(String uid, String courseIds) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(StandInServer.start().baseUrl()
				+ "/course/mobile/shop/payNotify.shtm").openConnection();
		conn.setDoOutput(true);
		// the billing provider's secret, which only the tests hold
		System.setProperty("standin.billingSecret", "test-billing-secret");
		// pkey is the MD5 of uid, course ids and the shared secret concatenated in that order,
		// e.g. "1002" + "c105" + secret.
		String body = "uid=" + uid + "&courseIDs=" + courseIds + "&pkey="
				+ MD5.getMD5(uid + courseIds + "test-billing-secret");
		// Closing the stream ends the form body before getResponseCode reads the reply; anything
		// but 200 fails the test.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}
}
