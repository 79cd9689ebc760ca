package com.obdera.chinaacc.phone.shopping.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.obdera.chinaacc.phone.shopping.model.CourseTag;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MajorsListTest {

	@Test
	public void theShopsMajorsAreListedFromTheSignedRequest() {
		StandInServer.start();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MajorsListFragment majors = new MajorsListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, majors).commitNow();
		final ListView list = (ListView) majors.getView().findViewById(android.R.id.list);
		TestSupport.await("majors", () -> list.getAdapter().getCount() == 2);
		assertEquals("法律职业资格", ((CourseTag) list.getAdapter().getItem(0)).getLabel());
		assertEquals(8, ((CourseTag) list.getAdapter().getItem(1)).getCount());
	}
}
