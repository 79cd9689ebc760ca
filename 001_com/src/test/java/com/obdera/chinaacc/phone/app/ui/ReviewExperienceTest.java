/*
 * Drives ReviewExperienceActivity under Robolectric against StandInServer, choosing the course
 * through AppSession before each activity is built. The first test waits for the course's two
 * experiences to become two tabs and two pager pages. It then checks that a tab tap and a result
 * carrying a "position" extra both move the pager. The second test checks that a course with no
 * experiences shows the empty view and hides the tab bar.
 */
package com.obdera.chinaacc.phone.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.session.AppSession;
import com.obdera.chinalawedu.phone.R;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewExperienceTest {

	@Before
	public void standIn() {
		// Started before each test because the activity asks for its experiences as soon as it is
		// set up.
		StandInServer.start();
	}

	@Test
	public void oneTabPerExperienceOfTheCourseFromTheServerAndResultTwoTurnsThePage() {
		// Set before buildActivity, because setup() starts the request for whichever course id is
		// current at that moment.
		AppSession.setCourseId("c101");
		ReviewExperienceActivity screen = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.indicator_bar);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.indicator_pager);
		// The tabs arrive after the reply, so they are awaited instead of being counted straight
		// after setup.
		TestSupport.await("the experiences", () -> tabs.getChildCount() == 2);
		assertEquals("真题反复做", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.indicator_empty).getVisibility());

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Request code 0, result code 2 and position 0 take the pager from page 1 back to page 0,
		// as the next assertion checks.
		screen.onActivityResult(0, 2, new Intent().putExtra("position", 0));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aCourseWithoutExperiencesShowsTheEmptyView() {
		AppSession.setCourseId("none");
		ReviewExperienceActivity screen = Robolectric.buildActivity(ReviewExperienceActivity.class).setup().get();
		// The empty view turns visible only once the reply is handled, so it is awaited before the
		// tab bar is checked.
		TestSupport.await("the empty view", () -> screen.findViewById(R.id.indicator_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.indicator_bar).getVisibility());
	}
}
