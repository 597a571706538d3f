/*
 * Checks the splash-to-guide hand-off by stepping the clock in two parts around the splash's
 * 2-second delay, then checks what the guide's pager holds.
 */
package com.belrerex.tucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrerex.tucao.ui.GuideActivity;
import com.belrerex.tucao.ui.StartPage_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void launcherShowsSplashThenGuideWithRegisterAndLogin() throws Exception {
		Activity splash = Screens.launch();
		assertTrue(splash instanceof StartPage_Activity);
		Screens.wait(1000);
		// At 1000 ms the delay has not run out, so no activity has been started yet.
		assertEquals(null, Screens.next());
		// 1000 + 1100 = 2100 ms, just past the delay.
		Screens.wait(1100);
		Activity guide = Screens.next();
		assertTrue(guide instanceof GuideActivity);
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		// The pager holds four pages; the two buttons are checked on the second one, index 1.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		Screens.idle();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.regis_but).getVisibility());
		assertTrue(guide.findViewById(R.id.login_but).isShown());
	}
}
