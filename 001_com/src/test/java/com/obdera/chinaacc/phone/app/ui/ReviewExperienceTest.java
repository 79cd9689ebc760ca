package com.obdera.chinaacc.phone.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinaacc.phone.app.session.AppSession;
import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReviewExperienceTest {

	@Test
	public void oneTabPerExperienceOfTheCourseAndResultTwoTurnsThePage() {
		DatabaseHelper db = DatabaseHelper.getInstance();
		db.execSQL("INSERT INTO course_experience (id, course_id, title, content, seq) VALUES (?,?,?,?,?)",
				new Object[] { "e1", "c101", "first", "read the book", 1 });
		db.execSQL("INSERT INTO course_experience (id, course_id, title, content, seq) VALUES (?,?,?,?,?)",
				new Object[] { "e2", "c101", "second", "do the papers", 2 });
		db.execSQL("INSERT INTO course_experience (id, course_id, title, content, seq) VALUES (?,?,?,?,?)",
				new Object[] { "e3", "c999", "other", "not this course", 1 });
		AppSession.setCourseId("c101");

		ActivityController<ReviewExperienceActivity> c = Robolectric.buildActivity(ReviewExperienceActivity.class).setup();
		ReviewExperienceActivity screen = c.get();
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.indicator_bar);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.indicator_pager);
		assertEquals(2, tabs.getChildCount());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.indicator_empty).getVisibility());

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		screen.onActivityResult(0, 2, new Intent().putExtra("position", 0));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aCourseWithoutExperiencesShowsTheEmptyView() {
		AppSession.setCourseId("none");
		ReviewExperienceActivity screen = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.indicator_empty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.indicator_bar).getVisibility());
	}
}
