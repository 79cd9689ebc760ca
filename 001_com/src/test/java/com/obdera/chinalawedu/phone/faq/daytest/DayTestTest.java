/*
 * Drives the day-test screens under Robolectric against a StandInServer, with a logged-in student
 * set up before each test. One test answers today's question in DayTestActivity and opens
 * CalendarActivity for a result. It then checks the marked days, pages back a month and picks a
 * day, which it feeds back to DayTestActivity. The other test pages a two-month CalendarView with
 * its right arrow. Waits go through TestSupport.await on conditions the screens reach
 * asynchronously, and small helpers find the shown pager page, click a calendar cell, search
 * Calendars by day and read TextView text.
 */
package com.obdera.chinalawedu.phone.faq.daytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.find.QuestionView;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.ex.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DayTestTest {

	/**
	 * Every day string compared here (marks, request parameters, result extras, the date field) is
	 * in this yyyy-MM-dd shape, so plain string equality decides matches.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private StandInServer server;

	@Before
	public void loggedIn() {
		// A fresh server per test; its received(...) log of requests and parameters lets later
		// steps check what the screens sent.
		server = StandInServer.start();
		AppConfig.setUid("1001");
		AppConfig.setSid(TestSupport.loginSid("student", "123456"));
		AppConfig.setLogin(true);
	}

	/** Job 4: today's question is answered; the calendar marks done, right and wrong days; a day picked there opens its question. */
	@Test
	public void calendarMarksTheDaysAndOpensADaysQuestion() {
		DayTestActivity days = Robolectric.buildActivity(DayTestActivity.class).setup().get();
		// The subject pages appear only after a load, so the test waits for exactly one indicator
		// before reading index 0, which would fail on a null or empty list.
		TestSupport.await("the subject pages", () -> days.indicatorViews != null && days.indicatorViews.size() == 1);
		View page = days.indicatorViews.get(0).getView();
		QuestionView question = (QuestionView) page.findViewById(R.id.daytest_question);
		TestSupport.await("today's question", () -> question.getData() != null);
		String today = format.format(new Date());
		assertEquals(today, text(page, R.id.daytest_date));

		ListView options = (ListView) question.findViewById(R.id.lvOptions);
		// The first option is picked blindly; whether it is right depends on the server's answer
		// data, so the outcome is recorded below instead of asserted.
		options.performItemClick(options.getChildAt(0), 0, 0);
		page.findViewById(R.id.daytest_submit).performClick();
		TestSupport.await("the result", () -> !text(page, R.id.tv_isright).isEmpty());
		boolean right = text(page, R.id.tv_isright).equals("回答正确");

		page.findViewById(R.id.daytest_calendar).performClick();
		// The calendar is opened for a result; this intent is reused both to build
		// CalendarActivity and to hand the picked day back.
		Intent open = shadowOf(days).getNextStartedActivityForResult().intent;
		assertEquals("s11", open.getStringExtra("subjectid"));
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, open).setup().get();
		// Waits on one fixed signed day first, so the right and wrong checks run only once the
		// marks have loaded.
		TestSupport.await("the marks", () -> has(calendar.calendarView.getSignCals(), "2026-11-05"));
		assertTrue(has(calendar.calendarView.getRightCals(), "2026-11-03"));
		assertTrue(has(calendar.calendarView.getWrongCals(), "2026-11-04"));
		// Today's mark must sit in the list matching the result text recorded after submitting:
		// right days if it matched, otherwise wrong days.
		assertTrue(has(right ? calendar.calendarView.getRightCals() : calendar.calendarView.getWrongCals(), today));

		// a swipe to the month before asks for that month's days
		ViewPager pager = (ViewPager) calendar.findViewById(R.id.vp);
		pager.setCurrentItem(pager.getCurrentItem() - 1, false);
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		// The 1st of the previous month, so a visit in March expects startDate to be the 1st of
		// February.
		before.set(Calendar.DAY_OF_MONTH, 1);
		TestSupport.await("the month before's request", () -> {
			List<java.util.Map<String, String>> asked = server.received("getDayTestCalendar.shtm");
			// Only the newest request is checked, since the shown month was already requested when
			// the calendar opened.
			return format.format(before.getTime()).equals(asked.get(asked.size() - 1).get("startDate"));
		});

		// a day of the shown month: the first selectable cell is its 1st
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		// Lets the pager settle so a page's left edge equals its scroll offset, which shownPage
		// relies on.
		TestSupport.idleFor(100);
		clickFirstCell(shownPage(pager));
		assertTrue(calendar.isFinishing());
		Intent picked = shadowOf(calendar).getResultIntent();
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(format.format(first.getTime()), picked.getStringExtra("selectedDay"));
		// Hands the picked result to DayTestActivity, which must then request getDayTest.shtm for
		// that date and show it in the date field.
		shadowOf(days).receiveResult(open, 22122, picked);
		TestSupport.await("that day's question", () -> server.received("getDayTest.shtm").stream()
				.anyMatch(p -> picked.getStringExtra("selectedDay").equals(p.get("date"))));
		assertEquals(picked.getStringExtra("selectedDay"), text(page, R.id.daytest_date));
	}

	@Test
	public void aTwoMonthCalendarGoesBackAMonthAndForwardAgain() {
		// A bare Activity hosts the view, so only CalendarView's own paging and title are
		// exercised.
		CalendarView months = new CalendarView(Robolectric.buildActivity(Activity.class).setup().get());
		months.setCount(2);
		ViewPager pager = (ViewPager) months.findViewById(R.id.vp);
		// Starting at page 0 gives the right arrow somewhere to go; with a count of 2 it must land
		// on index 1.
		pager.setCurrentItem(0, false);
		View next = months.findViewById(R.id.ivRight);
		assertTrue(next.hasOnClickListeners());
		next.performClick();
		assertEquals(1, pager.getCurrentItem());
		// After the move the title shows the current month, so the last of the two pages is the
		// present month.
		assertEquals(new SimpleDateFormat("yyyy年 MM月").format(new Date()), text(months, R.id.tvTitle));
	}

	/** The page the pager shows: the child lying at its scroll position. */
	private static ViewGroup shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page counts as shown only when its left edge equals scrollX exactly; during an
			// unsettled scroll no child matches and the helper throws.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ViewGroup) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/**
	 * Depth-first search of the view tree: it clicks the first CalendarCellView that has a click
	 * listener and returns true up every level to stop the search. Cells without listeners are
	 * skipped, and the result is false when none is found.
	 */
	private boolean clickFirstCell(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CalendarCellView && child.hasOnClickListeners()) {
				return child.performClick();
			}
			if (child instanceof ViewGroup && clickFirstCell((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares formatted days, so the time of day inside each Calendar is ignored; an empty list
	 * gives false.
	 */
	private boolean has(List<Calendar> cals, String day) {
		for (Calendar cal : cals) {
			if (format.format(cal.getTime()).equals(day)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing id makes findViewById return null and the call throws a NullPointerException
	 * rather than returning empty text.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
