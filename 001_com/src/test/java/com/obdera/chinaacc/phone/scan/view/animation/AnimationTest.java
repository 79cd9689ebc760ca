/*
 * Starts a SlideUpFadeAnimation on a bare View and checks that its animator set is running at
 * first. After 2000 ms of clock time the view must be fully opaque and back at translation 0.
 */
package com.obdera.chinaacc.phone.scan.view.animation;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obdera.test.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

	@Test
	public void slideUpFadeMovesTheViewInAndEndsInPlace() {
		View view = new View(RuntimeEnvironment.getApplication());
		BaseAnimation animation = new SlideUpFadeAnimation();
		animation.start(view);
		assertEquals(true, animation.getAnimatorSet().isRunning());
		// Moves the clock past the animation's end so the final alpha and translation are in
		// place.
		TestSupport.idleFor(2000);
		assertEquals(1f, view.getAlpha(), 0.001f);
		assertEquals(0f, view.getTranslationY(), 0.001f);
	}
}
